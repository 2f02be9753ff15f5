/*
 * Splits a packet with a large payload into fragments of at most 100K bytes. Each fragment is a
 * clone of the original that carries the full payload length, the fragment count and its own
 * index. needDivide picks payloads of 300K or more. The list form drops timed-out packets, then
 * offers each fragment to PacketDispatcher by remote callback first and by broadcast second. The
 * listener form simply passes every fragment to the listener.
 */
package com.kwai.chat.kwailink.session;

import android.os.SystemClock;

import com.kwai.chat.kwailink.data.PacketData;
import com.kwai.chat.kwailink.log.KLogKlink;

import java.util.Iterator;
import java.util.List;

public class PacketDivider {
    private static final String TAG = "PacketDivider";

    private final static int FRAMENT_LENGTH = 100 * 1024; // 每包的大小(byte) 100K

    private final static int LARGE_PACKAET_LENGTH = 3 * 100 * 1024; // 超过这个包的大小就认为是一个疑似超大包, 需要分包推送

    public static boolean needDivide(PacketData data) {
        // A null packet or null payload gives false; the threshold is inclusive, so exactly 307200
        // bytes qualifies.
        return data != null ? (data.getData() != null && data.getData().length >= LARGE_PACKAET_LENGTH) : false;
    }

    /**
     * 分包下发
     */
    public static void divideData(List<PacketData> delivory) {
        if (delivory.isEmpty()){
            return;
        }
        // One timestamp serves the whole pass, so every packet's timeout is judged against the
        // same instant.
        long now = SystemClock.elapsedRealtime();
        Iterator<PacketData> iterator = delivory.iterator();
        while (iterator.hasNext()) {
            PacketData packet = iterator.next();
            if (packet.isDispatchTimeout(now)) {
                KLogKlink.i(TAG, "divideData, dispatch timeout, seq=" + packet.getSeqNo());
                // A timed-out packet is removed before splitting, so none of its fragments are
                // sent.
                iterator.remove();
                continue;
            }
            int data_len = packet.getData().length;
            // For payloads under 100K, a single frame holds the whole payload.
            int frame_max_length = Math.min(FRAMENT_LENGTH, data_len);
            // Ceiling division: for 250000 bytes, 250000/102400 is 2 with remainder 45200, so
            // count is 3, and the frames are 102400, 102400 and 45200 bytes.
            int count = data_len/frame_max_length + ((data_len%frame_max_length == 0) ? 0 : 1);
            int currPos = 0;
            int index = 0;
            int remote = 0;
            int broadcast = 0;
            while (currPos < data_len) {
                PacketData np = (PacketData)packet.clone();
                np.setLargeDataLength(data_len);
                np.setTotalFragments(count);
                np.setFragmentIndex(index++);
                int curLen = Math.min(frame_max_length, data_len - currPos);
                byte[] frame = new byte[curLen];
                System.arraycopy(packet.getData(), currPos, frame, 0, curLen);
                currPos += curLen;
                np.setData(frame);
                // Broadcast is tried only when the remote callback returns false; a fragment that
                // neither path accepts is not counted.
                if (PacketDispatcher.deliveryPacketByRemoteCallback(np)){
                    remote ++;
                } else if (PacketDispatcher.deliveryPacketByBroadcast(np)){
                    broadcast ++;
                }
            }
            // A packet leaves the list only when every fragment was delivered by one path or the
            // other; otherwise it stays in the list.
            if (count <= (remote + broadcast)){
                iterator.remove();
            }
        }
    }

    /**
     * Unlike the list form, this one does no timeout check; with a null listener the fragments are
     * built and then discarded.
     */
    public static void divideData(PacketData packet, ResponseListener listener) {
        int data_len = packet.getData().length;
        int frame_max_length = Math.min(FRAMENT_LENGTH, data_len);
        int count = data_len/frame_max_length + ((data_len%frame_max_length == 0) ? 0 : 1);
        int currPos = 0;
        int index = 0;
        while (currPos < data_len) {
            PacketData np = (PacketData)packet.clone();
            np.setLargeDataLength(data_len);
            np.setTotalFragments(count);
            np.setFragmentIndex(index++);
            int curLen = Math.min(frame_max_length, data_len - currPos);
            byte[] frame = new byte[curLen];
            System.arraycopy(packet.getData(), currPos, frame, 0, curLen);
            currPos += curLen;
            np.setData(frame);
            if (listener != null) {
                listener.onResponseReceived(np);
            }
        }
    }
}
