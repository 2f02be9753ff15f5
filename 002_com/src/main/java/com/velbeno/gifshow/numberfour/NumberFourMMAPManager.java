/*
 * Keeps an append-only event log in a 2 MiB memory-mapped file and reads it back newest first. The
 * file starts with an 8-byte header holding the total record bytes and the record count. Records
 * follow it, each laid out as content bytes, a 4-byte content length, a 1-byte type and an 8-byte
 * timestamp, so readers walk backwards from the end of the data using each record's trailer. When
 * a record no longer fits, the older previous file is deleted, the current file becomes the
 * previous one, and a fresh file is mapped; readers fall back to that previous file when the
 * current one does not satisfy them. Writes and reads synchronize on the single instance and stay
 * empty until init has mapped a buffer.
 */
package com.velbeno.gifshow.numberfour;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.velbeno.utility.Log;
import com.velbeno.utility.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class NumberFourMMAPManager implements INFMMAPManager {
    private static String TAG = "NumberFourMMAPManager";

    /**
     * Set to false only when mapping throws, and never reset; from then on writes and both
     * getTopBeforeTs reads return at once.
     */
    private boolean mMapSuccess = true;

    private static String CUR_MMAP_FILE_PATH = "cur_mmap_file_path";
    private static String PRE_MMAP_FILE_PATH = "pre_mmap_file_path";
    private static String CUR_NF_PROTOCOL_VERSION = "cur_nf_protocol_version";
    private static String NF_PROTOCOL_VERSION = "1.0.0";

    private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss.SSS", Locale.US);
    // mmap文件大小 1024 * 1024 * 2 = 2M
    private static final int MMAP_FILE_SIZE = 1024 * 1024 * 2;
    /**
     * Set by init and used as the mapped length, the expected file length and the capacity that
     * the header sanity check compares against.
     */
    private static int mMMAPFileSize;
    // 操作对象
    private static NumberFourMMAPManager mMmapManager = new NumberFourMMAPManager();
    /**
     * Null makes initBufferFile open or create the file at mCurMMAPFilePath; it is nulled again if
     * creation fails, and initMMAPBuffer then leaves the buffer as it was.
     */
    private File mmapFile;
    private String mCurMMAPFilePath;
    /**
     * Path of the file that was current before the last rollover, persisted so reads can still
     * reach it after a restart.
     */
    private String mPreMMAPFilePath;
    private File mFolder;
    private Context mContext;
    private boolean isInitSuccess = false;

    private FileChannel channel;
    // 映射对象
    private MappedByteBuffer mBuffer;
    // 当前日志长度 ( 不包括头部信息 )，由data-length/长度、data-type/类型、data-flush-time/发生的时间戳、data-content/数据内容 组成，取值范围:0 - 2M(int),记录当前log对象的长度
    private int mLogLength;
    // log数量：取值范围:0 - 2M(int),记录当前log对象的个数
    private int mDataCount;

    private static final int BUFFER_OFFSET = 4 ;
    private static final int BUFFER_TYPE_OFFSET = 1;
    /**
     * 13 bytes of trailer per record (4 length + 1 type + 8 timestamp); subtracting this plus the
     * content length steps from one record's end to the previous record's end.
     */
    private static final int BUFFER_DATA_INFO_OFFSET = BUFFER_OFFSET + BUFFER_TYPE_OFFSET + 8;

    /**
     * 单例
     */
    public static NumberFourMMAPManager getInstance() {
        return mMmapManager;
    }

    private NumberFourMMAPManager() {

    }

    /**
     * 初始化mmap
     */
    @Override
    public void init(Context context, File folder) {
        mContext = context;
        mFolder = folder;
        mMMAPFileSize = MMAP_FILE_SIZE;
        // An empty default means no file has been created yet, which makes initBufferFile generate
        // a new name.
        mCurMMAPFilePath = NFSharedPreferences.getString(context, CUR_MMAP_FILE_PATH, "");
        mPreMMAPFilePath = NFSharedPreferences.getString(context, PRE_MMAP_FILE_PATH, "");
        // Must run after both paths are loaded, because it deletes the files at those paths.
        isDeleteOldVersionFile();
        initBufferFile(folder, false);
        initMMAPBuffer();
        // Set even when mapping failed, so isInitNumberFour reports that init ran rather than that
        // mMapSuccess is true.
        isInitSuccess = true;
    }

    public boolean isInitNumberFour() {
        return isInitSuccess;
    }

    /**
     * 版本更新时，删除旧的文件
     */
    private void isDeleteOldVersionFile() {
        String curVersion = NFSharedPreferences.getString(mContext, CUR_NF_PROTOCOL_VERSION, "");
        if (!TextUtils.isEmpty(curVersion)) {
            if (!curVersion.equals(NF_PROTOCOL_VERSION)) {
                // The stored paths are kept, so initBufferFile recreates the current file at the
                // same path.
                File curFile = new File(mCurMMAPFilePath);
                File preFile = new File(mPreMMAPFilePath);
                if (curFile.exists()) curFile.delete();
                if (preFile.exists()) preFile.delete();
            }
        }
        // Written on every init, so a first run with no stored version deletes nothing.
        NFSharedPreferences.putString(mContext, CUR_NF_PROTOCOL_VERSION, NF_PROTOCOL_VERSION);
    }

    /**
     * 创建新文件时
     */
    private void createNewMMAPFile() {
        // Clearing the File is what makes initBufferFile open the newly generated path instead of
        // keeping the full one.
        mmapFile = null;
        initBufferFile(mFolder, true);
        initMMAPBuffer();
    }

    /**
     * 文件创建时间格式模板 yyyy.MM.dd.HH.mm.ss.SSS
     */
    private static final String CREATE_TIME_PATTERN = "yyyy.MM.dd.HH.mm.ss.SSS";

    /**
     * 初始化MMAP 文件
     *
     * @param isNewFile 是否创建新文件
     */
    private void initBufferFile(File folder, boolean isNewFile) {
        // 初始化目录
        if (!folder.exists()) {
            folder.mkdirs();
        }

        if (TextUtils.isEmpty(mCurMMAPFilePath) || isNewFile) {
            // The name carries the creation time to the millisecond.
            String fileName = "conan-" + mDateFormat.format(new Date(System.currentTimeMillis())) + ".mmap";
            mCurMMAPFilePath = folder.getAbsolutePath() + File.separator + fileName;
            NFSharedPreferences.putString(mContext, CUR_MMAP_FILE_PATH, mCurMMAPFilePath);
            Log.i(TAG, "initBufferFile init new mmap file path");
        }
        if (mmapFile == null) {
            mmapFile = new File(mCurMMAPFilePath);
            // By operator precedence the length check applies only to an existing file, while an
            // unreadable or unwritable file is deleted regardless; a leftover file of any size
            // other than 2 MiB is discarded rather than reinterpreted.
            if (mmapFile.exists() && mmapFile.length() != mMMAPFileSize
                    || !mmapFile.canWrite() || !mmapFile.canRead()) {
                mmapFile.delete();
            }
            if (!mmapFile.exists()) {
                try {
                    mmapFile.createNewFile();
                } catch (Exception e) {
                    mmapFile = null;
                    Log.i(TAG, "Create MMAP File A fail: ", e);
                }
            }
        }
    }

    /**
     * 初始化内存映射buffer
     */
    private void initMMAPBuffer() {
        if (mmapFile == null) return;

        // try-with-resources closes the file, but a mapping obtained from its channel stays usable
        // after the close.
        try (RandomAccessFile accessFile = new RandomAccessFile(mmapFile, "rw")) {
            channel = accessFile.getChannel();
            // Mapping the full size in READ_WRITE mode grows a freshly created empty file to 2
            // MiB.
            mBuffer = channel.map(FileChannel.MapMode.READ_WRITE, 0, mMMAPFileSize);
            mBuffer.position(0);
            mLogLength = 0;
            mDataCount = 0;
            mLogLength += mBuffer.getInt();
            mDataCount += mBuffer.getInt();
            Log.i(TAG, "initMMAPBuffer init MappedByteBuffer mBuffer");
            if (mMapSuccess) {
                mBuffer.position(0);
                mBuffer.putInt(mLogLength);
                mBuffer.putInt(mDataCount);
                Log.i(TAG, "initMMAPBuffer init mLogLength = " + mLogLength + "   mDataCount = " + mDataCount);
                // 此处主要用于判断数据是否满2m
                if (mLogLength + 8 < 0 || mLogLength + 8 >= mMMAPFileSize) {
                    Log.i(TAG, "initMMAPBuffer init data length exception, reset data length and data count");
                    mLogLength = 0;
                    mDataCount = 0;
                    mBuffer.position(0);
                    mBuffer.putInt(mLogLength);
                    mBuffer.putInt(mDataCount);
                }
                // The next write starts right after the last record.
                mBuffer.position(8 + mLogLength);
            }
        } catch (Exception e) {
            // 创建异常
            mMapSuccess = false;
            // Leaves mBuffer non-null after a failure; with mMapSuccess false, nothing is written
            // to it.
            mBuffer = (MappedByteBuffer) ByteBuffer.allocateDirect(mMMAPFileSize);
            Log.i(TAG, "create accessFile Failed" , e);
        }
    }

    /**
     * 通过文件获取MMAP实例
     */
    private MappedByteBuffer getMMAPBuffer(String filePath) {

        MappedByteBuffer mBuffer = null;

        // Returns null for an empty path, a missing file or an IO failure; it maps the whole file
        // without checking its header.
        if (TextUtils.isEmpty(filePath)) return null;

        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }
        try (RandomAccessFile rfile = new RandomAccessFile(file, "rw");) {
            mBuffer = rfile.getChannel().map(FileChannel.MapMode.READ_WRITE, 0, mMMAPFileSize);
        } catch (IOException e) {
            Log.i(TAG, "file not found : " + e.getMessage());
            return null;
        }
        return mBuffer;
    }

    /**
     * 写入MMAP文件
     */
    @Override
    public void writeToBuffer(String event, long hitTs, NumberFourEventType numberFourEventType) {

        if (mBuffer == null) return;

        if (!mMapSuccess) {
            return;
        }

        synchronized (this) {
            // Moves to the end of the data so that remaining() measures the free space actually
            // left.
            mBuffer.position(mLogLength + 8);
            // Rollover order matters: the older previous file is deleted before the current path
            // is promoted to previous, and only then is a new file created.
            if (isCreateNewMMAPFile(event.getBytes())) {
                deletePreMMAPFile();
                setPreMMAPFilePath();
                createNewMMAPFile();
            }

            // Content is encoded with the default charset, and readers decode it with new String
            // in the same default charset.
            writeContent(event, hitTs, numberFourEventType);
        }
    }

    /**
     * 写入mmap buffer
     */
    private void writeContent(String content, long hitTs, NumberFourEventType numberFourEventType) {
        synchronized (this) {
            if (!mMapSuccess) {
                return;
            }
            // Writes the content first; after put, the position sits just past the content, which
            // is where appendLogLength places the trailer.
            mBuffer.position(mLogLength + 8);
            mBuffer.put(content.getBytes(), 0, content.getBytes().length);
            // 添加长度
            appendLogLength(content.getBytes().length, hitTs, numberFourEventType.getType());
        }
    }

    /**
     * 添加日志条数
     */
    private void appendLogLength(int length, long hitTs, byte type) {
        if (!mMapSuccess) {
            return;
        }
        // Example: starting from mLogLength 0, a 2-byte event becomes 2 + 4 + 1 + 8 = 15, the
        // trailer ends at offset 23, and 23 = 15 + 8 is the next write position.
        mLogLength += length;
        mLogLength += 4;        // length大小
        mLogLength += 1;        // type大小
        mLogLength += 8;        // gmt时间戳大小
        mDataCount++;
        // data的长度
        mBuffer.putInt(length);
        // data的类型
        mBuffer.put(type);
        // 时间戳
        mBuffer.putLong(hitTs);
        // The header is rewritten after every record so that a reload reads the new totals, then
        // the position returns to the end of the data.
        int position = mBuffer.position();
        mBuffer.position(0);
        // log的总长度
        mBuffer.putInt(mLogLength);
        // log的总个数
        mBuffer.putInt(mDataCount);
        mBuffer.position(position);
    }

    /**
     * 判断剩余空间是否足够存储数据，不足时需要创建新文件
     */
    private boolean isCreateNewMMAPFile(byte[] content) {
        // Content plus the 13-byte trailer; a 100-byte event needs 113 bytes, so 112 bytes
        // remaining triggers a rollover.
        int needSize = content.length + 8 + 1 + 4;
        if (mBuffer.remaining() < needSize) {
            Log.i(TAG, "isCreateNewMMAPFile need create new mmap file");
            return true;
        }
        return false;
    }

    /**
     * 删除上一个MMAP文件
     */
    private void deletePreMMAPFile() {
        File file = new File(mPreMMAPFilePath);
        if (file.exists()) {
            Log.i(TAG, "deletePreMMAPFile，file path = " + mPreMMAPFilePath);
            file.delete();
        }
    }

    /**
     * 设置上一个文件路径
     */
    private void setPreMMAPFilePath() {
        mPreMMAPFilePath = mCurMMAPFilePath;
        NFSharedPreferences.putString(mContext, PRE_MMAP_FILE_PATH, mPreMMAPFilePath);
    }

    /**
     * Collects up to size entries, capped at 200, whose timestamp is at or before hitTs, newest
     * first from the current file and then from the previous one.
     */
    @Override
    public List<Map<String, JsonElement>> getTopBeforeTs(long hitTs, int size) {

        if (!mMapSuccess) return new ArrayList<Map<String, JsonElement>>();

        List<Map<String, JsonElement>> list = new ArrayList<>();

        if (size > 200) size = 200;

        try {
            synchronized (this) {
                // After any write or read this is 8 + mLogLength, the end of the last record.
                int curMappedByteLogLength = mBuffer.position();
                mBuffer.position(BUFFER_OFFSET);
                int curMappedByteCount      = mBuffer.getInt();

                readDataFromBuffer(mBuffer, curMappedByteLogLength, hitTs, curMappedByteCount, list, size);
                if (list.size() < size) {         // 读取上一个mmap文件
                    MappedByteBuffer preMappedByteBuffer = getMMAPBuffer(mPreMMAPFilePath);
                    if (preMappedByteBuffer != null) {
                        // A fresh mapping starts at position 0, so this reads the previous file's
                        // total length; adding 8 gives its end of data.
                        int preMappedByteBufferLegth = preMappedByteBuffer.getInt();
                        preMappedByteBuffer.position(BUFFER_OFFSET);
                        int preMappedByteCount = preMappedByteBuffer.getInt();
                        readDataFromBuffer(preMappedByteBuffer, preMappedByteBufferLegth + 8, hitTs, preMappedByteCount, list, size);
                    }
                }
                // Reading moved the position, so it is restored for the next write.
                mBuffer.position(mLogLength + 8);
            }
        } catch (Exception e) {
            Log.i(TAG, "read exception：" + e.getMessage());
        }
        return list;
    }

    private void readDataFromBuffer(MappedByteBuffer byteBuffer, int lengthInBuffer , long hitTs, int mappedByteCount, List<Map<String, JsonElement>> list, int size) {
        // Each pass reads the trailer before the current end, then the content before it, and
        // moves the end back by 13 + content length; a 15-byte record ending at 23 moves the end
        // to 8.
        for (int i = 0; i < mappedByteCount; i++) {
            int tempLength = lengthInBuffer - 8;
            byteBuffer.position(tempLength);
            long logTs = byteBuffer.getLong();
            byteBuffer.position(tempLength - 4);
            byteBuffer.get();
            byteBuffer.position(tempLength - 5);
            int logSize = byteBuffer.getInt();
            byteBuffer.position(tempLength - 5 - logSize);
            byte[] content = new byte[logSize];
            byteBuffer.get(content, 0, logSize);
            lengthInBuffer -= BUFFER_DATA_INFO_OFFSET + logSize;

            // A hitTs of zero or less disables the time filter.
            if (hitTs <= 0l || logTs <= hitTs) {
                String text = new String(content);
                Map<String, JsonElement> map = NumberFourMapping.getGson().fromJson(text, new TypeToken<Map<String, JsonElement>>() {}.getType());
                if (map != null) {
                    list.add(map);
                }
            }

            // Checked after every record, so the loop stops as soon as the list is full.
            if (list.size() >= size) {
                break;
            }
        }
    }


    /**
     * Reads newest first until a qualifying page-show entry is found, and reads the previous file
     * only when the current file ends without one.
     */
    @Override
    public List<Map<String, JsonElement>> getTopBeforeTs(List<String> infoList, int size) {
        if (!mMapSuccess) return new ArrayList<Map<String, JsonElement>>();

        ArrayList<Map<String, JsonElement>> list = new ArrayList<>();
        try {
            synchronized (this) {
                int position = mBuffer.position();
                mBuffer.position(BUFFER_OFFSET);
                int count = mBuffer.getInt();

                boolean isNeedReadPreMappedByteBuffer = readDataFromBuffer(mBuffer, position, count, list, infoList, size);
                if (!isNeedReadPreMappedByteBuffer){
                    MappedByteBuffer mappedByteBuffer = getMMAPBuffer(mPreMMAPFilePath);
                    if (mappedByteBuffer != null) {
                        int preLength = mappedByteBuffer.getInt();
                        mappedByteBuffer.position(BUFFER_OFFSET);
                        int preCount = mappedByteBuffer.getInt();
                        readDataFromBuffer(mappedByteBuffer, preLength + 8, preCount, list, infoList, size);
                    }
                }
                mBuffer.position(mLogLength + 8);
            }
        } catch (Exception e) {
            Log.i(TAG, "read exception：" + e.getMessage());
        }
        return list;
    }



    /**
     * Returns true when the list reaches size (after clearing it) or when a qualifying entry is
     * found, and false when the records run out first.
     */
    private boolean readDataFromBuffer(MappedByteBuffer mappedByteBuffer, int length, int count, List<Map<String, JsonElement>> list, List<String> infoList, int size) {
        for (int i = 0; i < count; i++) {
            // Tested before each record: a list already at size is emptied and true is returned,
            // so the caller gets an empty result and skips the previous file.
            if (list != null && list.size() >= size) {
                list.clear();
                return true;
            }
            int tempLength = length - 8;
            mappedByteBuffer.position(tempLength );
            mappedByteBuffer.getLong();
            mappedByteBuffer.position(tempLength - 4);
            mappedByteBuffer.get();
            mappedByteBuffer.position(tempLength - 5);
            int logSize = mappedByteBuffer.getInt();
            mappedByteBuffer.position(tempLength - 5 - logSize);
            byte[] content = new byte[logSize];
            mappedByteBuffer.get(content, 0, logSize);
            String text = new String(content);
            Map<String, JsonElement> map = NumberFourMapping.getGson().fromJson(text, new TypeToken<Map<String, JsonElement>>() {}.getType());
            length = tempLength - 5 - logSize;
            if (null != map) {
                list.add(map);
                // The matching entry has already been added to the list; a record with tp and p
                // but no evt throws here, and the caller's catch returns the partial list.
                if (map.get("tp") != null && map.get("p") != null && "p_show".equals(map.get("evt").getAsString())) {
                    String p = map.get("p").getAsString();
                    String tp = map.get("tp").getAsString();
                    if (!("MENU".equals(p)
                            || "SEARCH_HOME_PAGE".equals(p)
                            || "USER_TAG_SEARCH".equals(p)
                            || "SEARCH_HOME_GENERAL".equals(p)
                            || "SEARCH_RESULT_GENERAL".equals(p))) {
                        // && binds tighter than ||, so the entry qualifies if tp starts with p, or
                        // if infoList contains p and tp is URI or PUSH.
                        if (tp.startsWith(p)
                                || infoList.contains(p) && ("URI".equals(tp) || "PUSH".equals(tp))) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Hands each record, newest first, to the callback until it returns true, then continues into
     * the previous file only if no stop was requested.
     */
    @Override
    public void readDataFromBuffer(ILoopDataCallback callback) {
        try {
            synchronized (this) {
                mBuffer.position(mLogLength + 8);
                int curPosition = mBuffer.position();
                mBuffer.position(BUFFER_OFFSET);
                int count = mBuffer.getInt();
                boolean isNeedReadPreMappedByteBuffer = loopData(mBuffer, curPosition, count, callback);

                if (!isNeedReadPreMappedByteBuffer) {
                    //从上个缓存中获取数据
                    MappedByteBuffer mappedByteBuffer = getMMAPBuffer(mPreMMAPFilePath);
                    if (null != mappedByteBuffer) {
                        int preLength = mappedByteBuffer.getInt();
                        mappedByteBuffer.position(BUFFER_OFFSET);
                        int preCount = mappedByteBuffer.getInt();
                        loopData(mappedByteBuffer, preLength + 8, preCount, callback);
                    }
                }
                mBuffer.position(mLogLength + 8);
            }
        } catch (Exception e) {
            // Any failure, including an unmapped buffer, reaches the callback as a null map with
            // the exception.
            callback.callback(null, e);
        }
    }

    /**
     * Returns true only when the callback asked to stop; it uses the same backward walk as the
     * readers above.
     */
    private boolean loopData(MappedByteBuffer mappedByteBuffer, int length, int count, ILoopDataCallback callback) {
        boolean isBreak = false;
        while (!isBreak && count > 0) {
            int tempLength = length - 8;
            mappedByteBuffer.position(tempLength);
            mappedByteBuffer.getLong();
            mappedByteBuffer.position(tempLength - 4);
            mappedByteBuffer.get();
            mappedByteBuffer.position(tempLength - 5);
            int logSize = mappedByteBuffer.getInt();
            mappedByteBuffer.position(tempLength - 5 - logSize);
            byte[] content = new byte[logSize];
            mappedByteBuffer.get(content, 0, logSize);
            String text = new String(content);
            length = tempLength - 5 - logSize;
            Map<String, JsonElement> map = NumberFourMapping.getGson().fromJson(text, new TypeToken<Map<String, JsonElement>>() {}.getType());
            // The map can be null when the record's text parses to nothing.
            isBreak = callback.callback(map,null);
            count--;
        }
        return isBreak;
    }
}
