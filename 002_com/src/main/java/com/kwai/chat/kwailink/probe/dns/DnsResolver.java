/*
 * Builds a DNS query for one name and record type, sends it in one UDP datagram to a fixed server,
 * and parses the reply on the same socket. The reply must echo the random query id and carry a
 * zero response code. A, AAAA, CNAME and TXT answers are decoded to text, and only those of the
 * asked type are returned, all stamped with the local receive time.
 */
package com.kwai.chat.kwailink.probe.dns;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Asks one DNS server (address, optionally ":port"; port 53 by default) over UDP for the
 * records of a name, and answers those of the asked type.
 */
public class DnsResolver {

    private final InetSocketAddress mServer;
    private final Random mRandom = new Random();

    /**
     * Splits a port off at the last colon only when that colon is the only one and is not first.
     * So "host:5353" gives port 5353, while an IPv6 literal with several colons, or text starting
     * with a colon, is taken whole with port 53. The host is resolved here, so a bad name throws
     * at construction.
     */
    public DnsResolver(String server) throws IOException {
        int colon = server.lastIndexOf(':');
        boolean hasPort = colon > 0 && server.indexOf(':') == colon;
        String host = hasPort ? server.substring(0, colon) : server;
        int port = hasPort ? Integer.parseInt(server.substring(colon + 1)) : 53;
        mServer = new InetSocketAddress(InetAddress.getByName(host), port);
    }

    /** The records of the name; throws when the server does not answer in time or answers an error. */
    public Record[] resolve(String domain, int type, int timeoutMs) throws IOException {
        // A random id from 0 to 65534 that the reply must echo; a reply with another id is
        // rejected.
        int id = mRandom.nextInt(0xFFFF);
        byte[] query = buildQuery(id, domain, type);
        try (DatagramSocket socket = new DatagramSocket()) {
            // The timeout applies to receive, so a silent server raises SocketTimeoutException, an
            // IOException, from resolve.
            socket.setSoTimeout(timeoutMs);
            socket.send(new DatagramPacket(query, query.length, mServer));
            // A reply longer than 1500 bytes is cut to the buffer; the parse sees only the
            // received length.
            byte[] buffer = new byte[1500];
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            socket.receive(packet);
            return parseResponse(ByteBuffer.wrap(buffer, 0, packet.getLength()), id, type);
        }
    }

    /**
     * Writes the 12-byte header (id, flags, one question, zero for the other counts), then the
     * name as length-prefixed labels, then the type and class. For "a.b" that is 12 + 5 + 4 = 21
     * bytes.
     */
    static byte[] buildQuery(int id, String domain, int type) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // ByteArrayOutputStream.write keeps only the low 8 bits, so these two calls give the high
        // and low bytes of the id.
        out.write(id >> 8);
        out.write(id);
        out.write(0x01); // recursion desired
        out.write(0x00);
        out.write(0);
        out.write(1); // one question
        // The answer, authority and additional counts, two zero bytes each.
        for (int i = 0; i < 6; i++) {
            out.write(0);
        }
        for (String label : domain.split("\\.")) {
            // Skips empty labels, so a leading or doubled dot adds nothing to the name.
            if (label.isEmpty()) {
                continue;
            }
            out.write(label.length());
            out.write(label.getBytes(), 0, label.length());
        }
        // A zero-length label ends the name.
        out.write(0);
        out.write(type >> 8);
        out.write(type);
        out.write(0);
        out.write(1); // class IN
        return out.toByteArray();
    }

    /**
     * Reads the header, skips the questions, then walks each answer. The position must land on
     * record boundaries, so every record ends with a jump to its computed end.
     */
    static Record[] parseResponse(ByteBuffer in, int id, int type) throws IOException {
        if ((in.getShort() & 0xFFFF) != id) {
            throw new IOException("answer for another query");
        }
        int flags = in.getShort() & 0xFFFF;
        // The low four bits of the flags are the response code; any nonzero code fails the whole
        // lookup, even when answers follow.
        if ((flags & 0x000F) != 0) {
            throw new IOException("server error " + (flags & 0x000F));
        }
        int questions = in.getShort() & 0xFFFF;
        int answers = in.getShort() & 0xFFFF;
        // The authority and additional counts are read past; their records are never parsed.
        in.getShort();
        in.getShort();
        for (int i = 0; i < questions; i++) {
            readName(in);
            // The question's type and class, four bytes together.
            in.getInt();
        }
        // One receive time is shared by all records of this reply.
        long now = System.currentTimeMillis();
        List<Record> records = new ArrayList<>();
        for (int i = 0; i < answers; i++) {
            readName(in);
            int recordType = in.getShort() & 0xFFFF;
            in.getShort();
            int ttl = in.getInt();
            int length = in.getShort() & 0xFFFF;
            // The end of this record's data is found before decoding, so a compressed CNAME name
            // or an unknown type still leaves the buffer at the next record.
            int end = in.position() + length;
            String value = null;
            if (recordType == RecordType.A || recordType == RecordType.AAAA) {
                byte[] address = new byte[length];
                in.get(address);
                // Four bytes give IPv4 text and sixteen give IPv6 text; any other length throws
                // UnknownHostException and fails the lookup.
                value = InetAddress.getByAddress(address).getHostAddress();
            } else if (recordType == RecordType.CNAME) {
                value = readName(in);
            } else if (recordType == RecordType.TXT) {
                StringBuilder text = new StringBuilder();
                while (in.position() < end) {
                    // TXT data is a run of strings, each prefixed by one length byte; they are
                    // joined with no separator.
                    byte[] part = new byte[in.get() & 0xFF];
                    in.get(part);
                    text.append(new String(part));
                }
                value = text.toString();
            }
            in.position(end);
            // Records of other types, such as a CNAME ahead of an A answer, are decoded but
            // dropped.
            if (value != null && recordType == type) {
                records.add(new Record(value, recordType, ttl, now));
            }
        }
        return records.toArray(new Record[0]);
    }

    /**
     * Reads a name that may be compressed and leaves the position just after the name's bytes in
     * the record, not after any pointer target.
     */
    private static String readName(ByteBuffer in) {
        StringBuilder name = new StringBuilder();
        int returnTo = -1;
        int length;
        while ((length = in.get() & 0xFF) != 0) {
            // A length byte with its top two bits set starts a two-byte pointer whose other 14
            // bits are an offset from the message start. For example, 0xC0 0x0C points to offset
            // 12, the question name just after the header.
            if ((length & 0xC0) == 0xC0) {
                int pointer = ((length & 0x3F) << 8) | (in.get() & 0xFF);
                // Only the first jump records where to resume; later pointers inside the target
                // keep that return point.
                if (returnTo < 0) {
                    returnTo = in.position();
                }
                in.position(pointer);
                continue;
            }
            byte[] label = new byte[length];
            in.get(label);
            if (name.length() > 0) {
                name.append('.');
            }
            name.append(new String(label));
        }
        if (returnTo >= 0) {
            in.position(returnTo);
        }
        return name.toString();
    }
}
