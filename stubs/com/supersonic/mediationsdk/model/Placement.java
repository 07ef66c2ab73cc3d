package com.supersonic.mediationsdk.model;

/** Stand-in for the Supersonic SDK's reward placement; see sdk.Supersonic. */
public class Placement {
}
