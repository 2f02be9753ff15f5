/*
 * Holds the DNS wire values of the four record types handled and converts them to and from the
 * LinkProbe.RecordType values.
 */
package com.kwai.chat.kwailink.probe.dns;

import com.kuaishou.infra.klink.nano.LinkProbe;

/**
 * DNS record types by their wire values, and their mapping to the probe proto's values.
 */
public class RecordType {
    public static final int A = 1;
    public static final int CNAME = 5;
    public static final int TXT = 16;
    public static final int AAAA = 28;

    private RecordType() {
    }

    /**
     * Any proto value other than AAAA, CNAME or TXT, including unknown ones, becomes A.
     */
    public static int fromProtoValue(int protoValue) {
        switch (protoValue) {
            case LinkProbe.RecordType.AAAA:
                return AAAA;
            case LinkProbe.RecordType.CNAME:
                return CNAME;
            case LinkProbe.RecordType.TXT:
                return TXT;
            default:
                return A;
        }
    }

    /**
     * Wire types outside the four known ones map to the proto's A value, so a round trip turns an
     * unknown type into A.
     */
    public static int toProtoValue(int type) {
        switch (type) {
            case AAAA:
                return LinkProbe.RecordType.AAAA;
            case CNAME:
                return LinkProbe.RecordType.CNAME;
            case TXT:
                return LinkProbe.RecordType.TXT;
            default:
                return LinkProbe.RecordType.A;
        }
    }
}
