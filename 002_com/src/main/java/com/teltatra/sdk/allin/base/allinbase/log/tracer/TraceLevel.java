/*
 * Level constants are single bits; ALL, 0x1f, combines all five.
 */
package com.teltatra.sdk.allin.base.allinbase.log.tracer;

public interface TraceLevel {
	int VERBOSE = 0x1;
	int DEBUG 	= 0x2;
	int INFO 	= 0x4;
	int WARN 	= 0x8;
	int ERROR 	= 0x10;
	int ALL = 0x1f;
}
