package com.valroto.foxapp.api.model;

/**
 * One entry of c/v0/plant/earnings/pricelist. Nothing in the app reads it.
 */
public class PricelistModel {
}
