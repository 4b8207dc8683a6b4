package com.valroto.foxapp.api.model;

/**
 * Body of c/v0/organs/register. Nothing in the app builds it.
 */
public class OrgansNewModel {
}
