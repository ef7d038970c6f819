package com.talratix.bus.shop.entity;

/**
 * Entry of the shop config's "sysData" list; the app reads none of its fields.
 */
public class SysDataEntity {
}
