/*
 * Supplies a usage data factory built from external parameters and the parser for observed-event
 * rules.
 */
package com.kwai.soc.arch.rubas.base

interface ICustomApplicationProvider {

  fun provideFactory(externalParameters: Map<String, Any?>): ExternalUsageDataFactory

  fun provideRuleParser(): ObserveEventRuleParser
}
