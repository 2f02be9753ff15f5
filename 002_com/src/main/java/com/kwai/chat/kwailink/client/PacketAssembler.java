/*
 * Rebuilds large packets that arrive split into fragments. Whole packets pass straight through.
 * Fragments are grouped by sequence number in a shared cache and keyed by fragment index within
 * each group. Once a group holds the expected count, it is removed from the cache and one merged
 * packet is returned; before that, null is returned for each fragment.
 */
package com.kwai.chat.kwailink.client;

import com.kwai.chat.kwailink.data.PacketData;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PacketAssembler {

    /**
     * Key is the packet sequence number; each value holds the fragments gathered so far for that
     * packet.
     */
    private static final Map<Long, AssembleData> ASSEMBLE_CACHE = new ConcurrentHashMap<>(4);

    public static PacketData cacheOrAssembleData(PacketData packetData) {
        if (packetData == null) {
            return packetData;
        }

        if (packetData.isFragment()) {
            AssembleData assembleData = ASSEMBLE_CACHE.get(packetData.getSeqNo());
            if (assembleData == null) {
                assembleData = new AssembleData(packetData);
                // The first fragment to arrive for a sequence number, whatever its index, becomes
                // the template for the merged packet.
                ASSEMBLE_CACHE.put(packetData.getSeqNo(), assembleData);
            }
            // A repeated index replaces the earlier fragment, so duplicates do not count toward
            // completion.
            assembleData.put(packetData);
            if (assembleData.isComplete()) {
                ASSEMBLE_CACHE.remove(packetData.getSeqNo());
                return assembleData.getCompletePacketData();
            }
            return null;
        }
        return packetData;
    }

    private static class AssembleData {

        private final PacketData firstFragment;
        private final Map<Integer, PacketData> fragments;

        AssembleData(PacketData firstFragment) {
            fragments = new ConcurrentHashMap<>(4);
            this.firstFragment = firstFragment;
        }

        void put(PacketData fragment) {
            fragments.put(fragment.getFragmentIndex(), fragment);
        }

        boolean isComplete() {
            // Completeness is judged only by how many distinct indexes have arrived, compared with
            // the total carried by the first fragment.
            return fragments.size() == firstFragment.getTotalFragments();
        }

        PacketData getCompletePacketData() {
            if (isComplete()) {
                // The clone keeps the first fragment's header fields, and its data is replaced by
                // a buffer sized to the full payload length.
                PacketData packetData = (PacketData) firstFragment.clone();
                byte[] data = new byte[firstFragment.getLargeDataLength()];
                packetData.setData(data);
                int offset = 0;
                // Fragments are copied in index order from 0 to total - 1, each right after the
                // last: with 3 fragments of 4, 4 and 2 bytes and a length of 10, they land at
                // offsets 0, 4 and 8.
                for (int i = 0; i < firstFragment.getTotalFragments(); i++) {
                    PacketData fragment = fragments.get(i);
                    byte[] fragmentData = fragment.getData();
                    System.arraycopy(fragmentData, 0, data, offset, fragmentData.length);
                    offset += fragmentData.length;
                }
                return packetData;
            }
            return null;
        }
    }
}
