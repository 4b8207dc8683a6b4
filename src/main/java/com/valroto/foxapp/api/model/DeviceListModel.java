package com.valroto.foxapp.api.model;

/**
 * Result of c/v0/device/list. Nothing in the app reads it.
 */
public class DeviceListModel {
}
