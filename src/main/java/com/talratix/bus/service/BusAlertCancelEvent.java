package com.talratix.bus.service;

/**
 * Tells the running RefreshService that an alert was removed from the "busAlert" preferences.
 */
public class BusAlertCancelEvent {
}
