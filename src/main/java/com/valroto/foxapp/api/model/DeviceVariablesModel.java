package com.valroto.foxapp.api.model;

/**
 * Result of c/v0/device/variables. Nothing in the app reads it.
 */
public class DeviceVariablesModel {
}
