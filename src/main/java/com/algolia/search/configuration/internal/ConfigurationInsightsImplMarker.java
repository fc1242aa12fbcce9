/*
 * Declares an empty public class with no fields, methods or behavior.
 */
package com.algolia.search.configuration.internal;

public class ConfigurationInsightsImplMarker {}
