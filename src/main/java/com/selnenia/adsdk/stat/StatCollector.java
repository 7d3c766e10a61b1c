/*
 * Counts occurrences of string stat keys, stores the counts in a file and uploads the totals
 * through AdApiClient. add increments an in-memory map. The run loop wakes every second, or sooner
 * when add asks to fire now, and appends the map as one block to the pending file. When the device
 * is online and the send interval has passed, the loop renames that file to the send file and
 * calls sendStats. sendStats merges every block into per-key totals, uploads each key, and feeds
 * failed keys back through add.
 */
package com.selnenia.adsdk.stat;

import android.content.Context;

import com.selnenia.adsdk.AdSdkUtil;
import com.selnenia.adsdk.download.DownloadPrefs;
import com.selnenia.adsdk.request.AdApiClient;
import com.selnenia.adsdk.utils.NetUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 统计条目的统计线程
 */
public class StatCollector extends Thread {
    
    protected static final String LOG_TAG = StatCollector.class.getSimpleName();
    
    /**
     * Largest block length readBlock accepts; a longer declared length ends the reading of the
     * file.
     */
    private static final int ONE_MEGABYTE = 1024 * 1024;
    private static final int SLEEP_TIMEOUT = 1000;
    private static final int INTEGER_SIZE = 4; // bytes
    
    /**
     * Preference key for the minimum milliseconds between sends; when unset, the interval falls
     * back to SLEEP_TIMEOUT, 1000 ms.
     */
    public static final String SETTING_STATE_TIME = "setting_state_time";
    
    /**
     * Static, so only the first StatCollector thread to reach run enters the loop; a thread that
     * finds it set returns at once.
     */
    private static boolean running = false;
    private Context context;
    /**
     * pendingFile receives flushes, and sendFile is the renamed copy being uploaded, so flushes do
     * not write into the file sendStats reads.
     */
    private File pendingFile;
    private File sendFile;
    /**
     * Open handle on the pending file kept across flushes; prepareSendFile closes and nulls it.
     */
    private RandomAccessFile accessFile;
    private ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
    private DataOutputStream dataOut = new DataOutputStream(byteBuffer);
    private ConcurrentHashMap<String, Integer> counts = new ConcurrentHashMap<String, Integer>();
    private int sendInterval;
    /**
     * Zero until the first successful or empty send, which lets run send at the first chance.
     */
    private long lastSendTime;
    
    private static StatCollector instance;
    /**
     * Set when sendStats starts and cleared when its thread ends; run starts no new send while it
     * is true.
     */
    private boolean sending;
    public static synchronized StatCollector getInstance(Context appContext) {
        if (instance == null) {
            instance = new StatCollector(appContext);
        }
        return instance;
    }
    public StatCollector(Context appContext) {
        context = appContext;
        pendingFile = new File(appContext.getFilesDir(), ".stat5");
        sendFile = new File(appContext.getFilesDir(), ".stat5.sdi");
        sendInterval = this.context.getSharedPreferences(DownloadPrefs.PREFS_NAME, Context.MODE_PRIVATE).getInt(SETTING_STATE_TIME, SLEEP_TIMEOUT);
        this.start();
    }
    
    /**
     * Returns null at end of stream, which sendStats uses to detect that a block has no more
     * key/count pairs.
     */
    private String readString(DataInputStream stream) throws IOException {
        String result = null;
        try {
            result = stream.readUTF();
        } catch (EOFException ignored) {
        }
        return result;
    }
    
    /**
     * Renames first, then closes and nulls accessFile, so the next flush opens a new pending file
     * instead of writing through the old handle into the renamed file.
     */
    private void prepareSendFile() {
        File f = new File(pendingFile.getAbsolutePath());
        File t = new File(sendFile.getAbsolutePath());
        if (f.exists()) {
            f.renameTo(t);
        }
        if (accessFile != null) {
            try {
                accessFile.close();
                accessFile = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Reads a 4-byte length and then that many bytes; returns null for -1 or for lengths over
     * ONE_MEGABYTE, which stops the caller's loop.
     */
    private byte[] readBlock(DataInputStream stream) throws IOException {
        byte[] block = null;
        int blockLength = stream.readInt();
        if (blockLength != -1 && blockLength <= ONE_MEGABYTE) {
            block = new byte[blockLength];
            readFully(stream, block);
        }
        return block;
    }
    
    /**
     * read may return fewer bytes than asked, so this loops until the buffer is full or the stream
     * ends; on early end the rest of the buffer stays zero.
     */
    private void readFully(InputStream stream, byte[] block) throws IOException {
        int offset = 0;
        int blockLength = block.length;
        for (;;) {
            int readLength = stream.read(block, offset, blockLength - offset);
            if (readLength == -1)
                break;
            offset += readLength;
            if (offset == blockLength)
                break;
        }
    }
    
    /** 发送统计到服务器 */
    private void sendStats() {
        sending = true;
        Thread sendStat = new Thread(new Runnable() {
            public void run() {
            	AdSdkUtil.log(LOG_TAG, "send stat thread start....................");
                try (DataInputStream sourceStream = new DataInputStream(new FileInputStream(sendFile))) {
                    // The header holds the offset just past the last block, so subtracting its 4
                    // bytes gives the size of all blocks with their length prefixes. Example: one
                    // 9-byte block gives header 17 and length 13.
                    int endOffset = sourceStream.readInt();
                    int length = endOffset - INTEGER_SIZE;
                    // A send file with no blocks is deleted and counts as a send.
                    if (length <= 0) {
                        sendFile.delete();
                        lastSendTime = System.currentTimeMillis();
                        return;
                    }
                    
                    HashMap<String, Integer> uploadingMap = new HashMap<String, Integer>();
                    while (length > 0) {
                        byte[] block = readBlock(sourceStream);
                        if (block == null) {
                            break;
                        }
                        DataInputStream blockStream = new DataInputStream(new ByteArrayInputStream(block, 0, block.length));
                        for (;;) {
                            String keyString = readString(blockStream);
                            if (keyString == null) {
                                break;
                            }
                            int keyCount = blockStream.readInt();
                            
                            // The same key from different blocks is summed, so 2 then 3 gives 5;
                            // keys containing a download start or success name keep their first
                            // count.
                            Integer statCount = uploadingMap.get(keyString);
                            if (statCount == null) {
                                uploadingMap.put(keyString, keyCount);
                            } else {
                            	//开始下载和下载成功的数量将不累计上报（只上报新加入的列表数量）
                            	if(keyString.contains(StatRecord.ACT_DOWNLOADSTART) 
                            			|| keyString.contains(StatRecord.ACT_DOWNLOADSUCCESS)
                            			|| keyString.contains(StatRecord.ACT_SLIENTDOWMLOAD_START)
                            			|| keyString.contains(StatRecord.ACT_SLIENTDOWMLOAD_SUCCESS)){}
                                else{
                                	uploadingMap.put(keyString, statCount + keyCount);
                            	}
                            }
                        }
                        // Each block also consumed its own 4-byte length prefix.
                        length -= block.length + INTEGER_SIZE;
                    }
                    
                    if (uploadingMap.size() > 0) {
                        AdApiClient stat = new AdApiClient();
                        AdSdkUtil.log(LOG_TAG, "send stat upload access has " + uploadingMap.size() + " logs ....................");
                        for (Map.Entry<String, Integer> entry : uploadingMap.entrySet()) {
                        	StatusMode result = null;
                        	try {
                        	// Keys beginning with the app wall log key go to the wall-log upload;
                        	// every other key uses the client-log upload.
                        	if(entry.getKey().startsWith(StatRecord.LOGSERVICE_UL_APPWALL_LOGKEY)){//应用墙的访问日志
                        		AdSdkUtil.log(LOG_TAG, "send stat upload access (appwall) logs ...................." + entry.getKey());
                        		result = stat.fetchWallLog(context, entry.getKey(), entry.getValue());
                        	}
                        	else{//普通的访问日志
                        		AdSdkUtil.log(LOG_TAG, "send stat upload access logs ...................." + entry.getKey());
                        		result = stat.fetchClientLog(context, entry.getKey(), entry.getValue());
                        	}
                        	} catch (Exception e) {
                        		// An unreadable answer counts as a failed upload of this key.
                        		e.printStackTrace();
                        	}
                            // Only a non-null response with code 200 counts as success and moves
                            // lastSendTime forward.
                            if (result != null  && result.getCode() == 200) {
                                AdSdkUtil.log(LOG_TAG, "send stat upload access logs ...................." + entry.getKey() + " has success....");
                                lastSendTime = System.currentTimeMillis();
                            } else {
                            	AdSdkUtil.log(LOG_TAG, "send stat upload access logs ...................." + entry.getKey() + " has fail ....");
                            	// Re-adds a failed key with its full aggregated value, one add at
                            	// a time so download keys still count once.
                            	for (int n = 0; n < entry.getValue(); n++)
                            	    add(entry.getKey());//从新聚合上报不成功的日志
                            }
                        }
                        AdSdkUtil.log(LOG_TAG, "send stat the sending file is be deleted 1....................");
                        // Deleted even when some keys failed, because those keys were already put
                        // back into counts and will be flushed again.
                        sendFile.delete();
                    } else {
                        // no stats - just delete
                    	AdSdkUtil.log(LOG_TAG, "send stat the sending file is be deleted 2....................");
                        sendFile.delete();
                        lastSendTime = System.currentTimeMillis();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A send file that cannot be read is dropped, or it would block every later send.
                    sendFile.delete();
                } finally {
                	AdSdkUtil.log(LOG_TAG, "send stat upload access logs .................... is closed ....");
                    // Cleared in finally so an exception does not leave the run loop unable to
                    // start another send.
                    sending = false;
                }
            }
        });
        sendStat.start();
    }
    
    /** 将统计条目刷新到存储介质中 */
    private void flushCounts() {
        // Appends the current counts as one block, then updates the header. A block is a 4-byte
        // length followed by writeUTF key and writeInt count pairs. Example: a first flush of
        // "abc" with count 2 builds 9 bytes (2+3 for the string, 4 for the int), writes the length
        // at offset 4 and the data at 8, and sets the header to 4+9+4 = 17.
        try {
            if (accessFile == null) {
                accessFile = new RandomAccessFile(pendingFile, "rw");
            }
            // 文件头记录已写入数据的结束位置
            int endOffset = INTEGER_SIZE;
            // A new or empty file has no header yet, so the first block goes right after the 4
            // header bytes.
            if (accessFile.length() > INTEGER_SIZE) {
                accessFile.seek(0);
                endOffset = accessFile.readInt();
            }
            if (endOffset > INTEGER_SIZE) {
                accessFile.seek(endOffset);
            } else {
                accessFile.seek(INTEGER_SIZE);
            }
            // byteBuffer and dataOut are reused across flushes, so the buffer is emptied first.
            byteBuffer.reset();
            for (String id : counts.keySet()) {
                // Removing each key as it is written leaves counts added later for the next flush.
                int value = counts.remove(id);
                dataOut.writeUTF(id);
                dataOut.writeInt(value);
            }
            dataOut.flush();
            byte[] buf = byteBuffer.toByteArray();
            accessFile.writeInt(buf.length);
            accessFile.write(byteBuffer.toByteArray());
            accessFile.seek(0);
            // The header is rewritten after the block, then the file descriptor is synced to
            // storage.
            accessFile.writeInt(endOffset + buf.length + INTEGER_SIZE);
            accessFile.getFD().sync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /** 添加统计条目 */
    public void add(String key) {
        add(key, false);
    }
    
    /** 添加统计条目，并且唤醒发送 */
    public synchronized void add(String key, boolean fireNow) {
        // Keys containing a download start or success name stay at 1 until flushed, so repeated
        // adds count once; any other key goes up by one per add, so three adds of "x" give 3.
        Integer val = counts.get(key);
        if (val == null) {
            val = 1;
            counts.put(key, val);
            AdSdkUtil.log(LOG_TAG, "add stat " + key + " logs ....................");
        } else {
        	//开始下载和下载成功的数量将不累计上报（只上报1）
        	if(	key.contains(StatRecord.ACT_DOWNLOADSTART)){}
        	else if(key.contains(StatRecord.ACT_DOWNLOADSUCCESS)){}
        	else if(key.contains(StatRecord.ACT_SLIENTDOWMLOAD_START)){}
        	else if(key.contains(StatRecord.ACT_SLIENTDOWMLOAD_SUCCESS)){}
        	else{
                counts.merge(key, 1, Integer::sum);
        	}
        }
        if (fireNow) {
            // Interrupting cuts the one-second sleep in run short, so the flush and send checks
            // run right away.
            interrupt();
        }
    }

    @Override
    /** 统计线程的执行方法 */
    public void run() {
        if (running) {
            return;
        } else {
            running = true;
        }
        for (;;) {
            try {
                sleep(SLEEP_TIMEOUT);
            } catch (InterruptedException ignore) {
            }
            
            // stage 1: flush
            if (counts.size() > 0) {
            	AdSdkUtil.log(LOG_TAG, "flush....................");
                flushCounts();
            }
            
            // stage 2: send
            if (!sending) {
                if (NetUtils.isConnected(context)) {
                    // check force send
                    boolean readyToSend = false;
                    if (lastSendTime != 0) {
                        long threshold = lastSendTime + sendInterval;
                        long now = System.currentTimeMillis();
                        // Example: with the default 1000 ms interval and a last send at T, the
                        // next send waits until the clock passes T + 1000.
                        readyToSend = threshold < now;
                    } else {
                        readyToSend = true;
                    }
                    if (readyToSend && pendingFile.length() > 0) {
                        // A send file that still exists is sent as it is, and the pending file is
                        // left in place to keep collecting.
                        if (!sendFile.exists()) {
                            prepareSendFile();
                        }
                        AdSdkUtil.log(LOG_TAG, "send stat....................");
                        sendStats();
                    }
                }
            }
        }
    }
    
}
