/*
 * Holds one bizId's tag set and sends it as a Global.Klink.TagSync packet built from
 * LinkTagPush.TagSyncRequest. The send listener records success or failure. tryResync, called by
 * the periodic check, resends at once after recent failures. Otherwise it re-reads the tags from
 * the TagListener at most every 30 s and resends only when they changed, counting empty reads so
 * the manager can drop the request.
 */
package com.kwai.chat.kwailink.tag;

import com.google.protobuf.nano.MessageNano;
import com.kuaishou.infra.klink.nano.LinkTagPush;
import com.kwai.chat.kwailink.base.KwaiLinkGlobal;
import com.kwai.chat.kwailink.client.KwaiLinkClient;
import com.kwai.chat.kwailink.client.SendPacketListener;
import com.kwai.chat.kwailink.data.PacketData;

import java.util.HashSet;
import java.util.Set;

class TagSyncRequest {
    private final static long UPDATE_INTERVAL = 30 * 1000; // 时间大于该值并且和当前值不同才会同步
    /**
     * Shared set returned when the listener gives null or an empty set; this class never adds to
     * it.
     */
    private final static Set<String> EMPTY_SET = new HashSet<>();
    private final String bizId;
    private Set<String> tags;

    private final TagListener tagListener;

    private final KwaiLinkClient client;

    private long lastSyncTime;

    /**
     * Counts 30 s checks where the tags came back empty and unchanged; it resets only when the
     * tags change.
     */
    private int emptyCount = 0;

    boolean failedBefore = false;

    private int failedCount = 0;

    public TagSyncRequest(String bizId, Set<String> tags,
                          TagListener tagListener, KwaiLinkClient client, long now) {
        this.bizId = bizId;
        this.tags = tags;
        this.tagListener = tagListener;
        this.client = client;
        this.lastSyncTime = now;
    }

    public String getBizId(){
        return this.bizId;
    }

    public Set<String> getTags(){
        return this.tags;
    }

    public boolean isRemovable() {
        // 当标签取出为空超过3次再进行删除任务
        return this.emptyCount >= 3;
    }

    public void tagSync(long now){
        // Stamped before sending, whatever the send's outcome.
        lastSyncTime = now;
        LinkTagPush.TagSyncRequest tagSyncRequest = new LinkTagPush.TagSyncRequest();
        tagSyncRequest.bizId = bizId;
        // The tags must not be null here; the first call uses the set passed to the constructor.
        tagSyncRequest.tags = tags.toArray(new String[0]);
        PacketData packet = new PacketData();
        packet.setCommand("Global.Klink.TagSync");
        packet.setSeqNo(KwaiLinkGlobal.getSequence());
        packet.setData(MessageNano.toByteArray(tagSyncRequest));
        // send it
        SendPacketListener sendListener = new SendPacketListener() {
            @Override
            public void onResponse(PacketData response) {
                // A success clears both failure markers, so the next check goes back to the 30 s
                // path.
                failedBefore = false;
                failedCount = 0;
            }
            @Override
            public void onFailed(int error, String errorString) {
                failedBefore = true;
                failedCount ++;
            }
        };
        client.sendAsync(packet, 0, 0, sendListener, false);
    }


    // 更新标签，如果内容不相同，重新进行同步
    public void tryResync(long now) {
        // 当遇到同步标签失败时，不等30秒进行重试
        if (failedBefore && failedCount <= 3) {
            tags = refreshTags();
            tagSync(now);
            return;
        }
        if (now - lastSyncTime < UPDATE_INTERVAL) {
            return;
        }
        lastSyncTime = now;
        Set<String> newTags = refreshTags();
        // Example: if the tags stay empty at three 30 s checks, emptyCount reaches 3 and
        // isRemovable turns true.
        if (tags.equals(newTags)) {
            if (newTags.isEmpty()) {
                ++ emptyCount;
            }
        } else {
            // Any change in the tags restarts the empty count and sends the new set.
            emptyCount = 0;
            tags = newTags;
            tagSync(now);
        }
    }

    private Set<String> refreshTags(){
        Set<String> newTags = this.tagListener.refreshTags();
        if (newTags == null || newTags.isEmpty()){
            return EMPTY_SET;
        } else {
            return newTags;
        }
    }
}
