/*
 * Three constants naming the levels ACCOUNT, PROPERTY and PROFILE.
 */
package com.quanovio.analytics;

public enum EntityType { ACCOUNT,PROPERTY,PROFILE}
