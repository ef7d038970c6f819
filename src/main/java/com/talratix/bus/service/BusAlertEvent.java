package com.talratix.bus.service;

/**
 * Tells the running RefreshService that an alert was added to the "busAlert" preferences.
 */
public class BusAlertEvent {
}
