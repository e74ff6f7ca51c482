/*
 * Receives a raw H.264 byte stream over TCP, splits it into NAL units, decodes each to YUV planes
 * and hands the frames to a video view. Init builds 250 fixed 4 KB buffers that circulate between
 * an empty queue and a full queue. The Producer thread fills empty buffers from the socket and the
 * Consumer thread scans full ones for 00 00 00 01 start codes before returning them. Init must run
 * before SetServerAddr, regGLView and Start, and Start launches the producer, consumer and
 * control-plane receiver on a three-thread pool that Stop shuts down. Any thread failure stops
 * that thread and broadcasts a status string.
 */
package com.huawei.iptv.vihome.reversemirror;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class RawStreamDecode
{
    private static final String TAG = "RawStreamDecode";

    /**
     * Static, so Start and Stop are serialized across every RawStreamDecode instance, not just
     * within one.
     */
    private static final Object mLock = new Object(); // 同步锁

    /**
     * A fixed-size chunk of socket data; mUsed is set by the producer to the count of valid bytes,
     * and the consumer reads only that many.
     */
    class BuffInfo
    {
        private byte[] addr;

        private int mSize;

        private int mUsed;

        BuffInfo(int size)
        {
            mSize = size;
            addr = new byte[size];
        }

        byte[] getAddr()
        {
            return addr;
        }

        int getSize()
        {
            return mSize;
        }

        int getUsed()
        {
            return mUsed;
        }
    }

    /**
     * Rebuilds NAL units from socket chunks and decodes each complete unit, recycling every chunk
     * it takes back to the empty queue.
     */
    class Consumer implements Runnable
    {
        int NalBufUsed = 0;

        int SockBufUsed = 0;

        int bytesRead = 0;

        /**
         * Holds one NAL unit with its leading start code; a unit reaching 256000 bytes without a
         * following start code is discarded.
         */
        byte[] NalBuf = new byte[256000];

        BuffInfo SockBuf = null;

        /**
         * Shift register of the last four bytes scanned; it equals 1 only right after 00 00 00 01,
         * and the starting pattern keeps the first bytes from matching early.
         */
        int mTrans = 0xF0F0F0F;

        private final BlockingQueue<BuffInfo> emptyQueue;

        private final BlockingQueue<BuffInfo> fullQueue;

        /**
         * Two plane sets are alternated so the frame just handed to the view is not overwritten by
         * the very next decode.
         */
        byte[][] yuvArray =  new byte[3][];

        byte[][] yuvArray2 =  new byte[3][];

        long buffSelector = 0;

        boolean bFirst = true;

        boolean bFindPPS = true;

        byte[][] bytearray = null;

        long timespurn = 0;

        long totalTime = 0;

        int count = 0;

        long lastTime = 0;

        private volatile boolean isRunning = false;

        int readcnt = 0;

        long difftime = 0;

        long totaltime = 0;

        int iTemp=0;

        /**
         * Plane sizes are fixed from mWidth and mHeight at construction, so Init must set them
         * first; for 1280x720, Y is 921600 bytes and U and V are 640*720/2 = 230400 each.
         */
        Consumer(BlockingQueue<BuffInfo> empty, BlockingQueue<BuffInfo> full)
        {
            emptyQueue = empty;
            fullQueue = full;
            int ystride  = mWidth;
            int ustride  = (mWidth + 1) / 2;
            int vstride = (mWidth + 1) / 2;
            
            yuvArray[0] = new byte[ystride * mHeight];
            yuvArray[1] = new byte[ustride * mHeight / 2];
            yuvArray[2] = new byte[vstride * mHeight / 2];
            
            yuvArray2[0] = new byte[ystride * mHeight];
            yuvArray2[1] = new byte[ustride * mHeight / 2];
            yuvArray2[2] = new byte[vstride * mHeight / 2];
            
            Log.i(TAG, "Consumer construct ");
        }

        /**
         * Copies bytes from SockBuf into NalBuf until a start code completes, the chunk runs out
         * or NalBuf fills, and returns the count copied; mTrans carries partial start codes across
         * chunk boundaries.
         */
        int MergeBuffer(byte[] NalBuf, int NalBufUsed,
                               byte[] SockBuf, int SockBufUsed, int SockRemain)
        {
            /*
             * Find 00 00 00 01
             */
        	int i = 0;
            int limit = Math.min(SockRemain, NalBuf.length - NalBufUsed);
            for (i = 0; i < limit; i++)
            {
                byte Temp = SockBuf[i + SockBufUsed];
                NalBuf[i + NalBufUsed] = Temp;

                // A negative byte sign-extends and sets the upper bits, but those bits are shifted
                // out after three more bytes, so only a true 00 00 00 01 gives 1.
                mTrans <<= 8;
                mTrans |= Temp;

                if (mTrans == 1)
                {
                    // Counting the 01 byte means the whole start code is included in the returned
                    // length and consumed from the chunk.
                    i++;
                    break;
                }
            }

            return i;
        }

        /**
         * Loops until stopped: takes a chunk, feeds it through MergeBuffer and decodes whenever a
         * start code ends the current unit.
         */
        public void run()
        {
           int deccount=0;
           long diff = 0;
           long diffcount = 0;
           long decmax = 0;
            try
            {
                isRunning = true;
                Log.i(TAG, "Consumer running .... ");
                while (isRunning)
                {
                    if (null == SockBuf)
                    {
                        // The poll times out after QueueTimeOut ms, so isRunning is rechecked at
                        // least that often when no data arrives.
                        SockBuf = fullQueue.poll(QueueTimeOut, TimeUnit.MILLISECONDS);
                    }

					if ((null != SockBuf) && (null != SockBuf.getAddr()))
					{
						SockBufUsed = 0;
						bytesRead = SockBuf.getUsed();

						while ((bytesRead - SockBufUsed) > 0)
						{
							int nalLen = MergeBuffer(NalBuf, NalBufUsed, SockBuf
									.getAddr(), SockBufUsed, bytesRead
									- SockBufUsed);

							NalBufUsed += nalLen;
							SockBufUsed += nalLen;
							// Leaving early still falls through to returning the chunk to the
							// empty queue.
							if (!isRunning)
								break;

							if (mTrans == 1)
                            {
                                // Reset to all ones so the bytes of the matched start code cannot
                                // combine with the next bytes into another match.
                                mTrans = 0xFFFFFFFF;
                                buffSelector++;
                                // The first decode has buffSelector 1 and writes yuvArray2, the
                                // next yuvArray, and so on.
                                if(0==(buffSelector%2))
                                    bytearray = yuvArray;
                                else
                                    bytearray = yuvArray2;
                                
                                timespurn = System.currentTimeMillis();
                                // The length excludes the four start-code bytes just copied; with
                                // 00 00 00 01, 100 data bytes and the next 00 00 00 01, NalBufUsed
                                // is 108 and 104 bytes are decoded.
                                iTemp = mH264Decoder.DecodeFrameYUV(NalBuf, NalBufUsed-4, bytearray[0],
                        								bytearray[1], bytearray[2]);
                                if(iTemp>0)
                                {
                                    deccount ++;
                                    diff = System.currentTimeMillis() - timespurn;
                                    if (diff>decmax)
                                    {
                                        decmax = diff;
                                    }
                                    diffcount += diff;
                                    // Every 30 successful decodes, the worst and mean decode time
                                    // so far are logged.
                                    if( 0==(deccount % 30))
                                    {
                                        Log.e(TAG, "ret:" + iTemp +  " ,decode cost max time:" + decmax +"ms, average: "+(diffcount / deccount) +"ms");
                                    }
                                    // Only a positive decoder result is shown; with no view
                                    // registered this call throws, and the catch below stops the
                                    // consumer and broadcasts DEC.
                                    mVideoStreamView.queueFrame(bytearray);
                                    }
                                
                                // The start code that ended the previous unit also begins the next
                                // one, so it is written back at the front.
                                NalBuf[0] = 0x00;
                                NalBuf[1] = 0x00;
                                NalBuf[2] = 0x00;
                                NalBuf[3] = 0x01;
                                NalBufUsed = 4;
                            }
                            else if (NalBufUsed >= NalBuf.length)
                            {
                                // NAL unit does not fit into NalBuf, drop it
                                NalBuf[0] = 0x00;
                                NalBuf[1] = 0x00;
                                NalBuf[2] = 0x00;
                                NalBuf[3] = 0x01;
                                NalBufUsed = 4;
                            }
						}
							
						// There are exactly 250 chunks and the queue holds 250, so this offer is
						// never refused for lack of space.
						emptyQueue.offer(SockBuf, QueueTimeOut, TimeUnit.MILLISECONDS);
						SockBuf = null;
					}
                    
                }// while
                Log.i(TAG, "Consumer thread out ");
            }
            catch (Throwable ex)
            {            	
                // Any failure, including the decoder or view throwing, ends the consumer and
                // reports DEC.
                stop();
                BroadCastDecodeStatus("DEC");
                ex.printStackTrace();
            }
        }

        public void stop()
        {
            isRunning = false;
            Log.i(TAG, "Consumer stop ");
        }
    }

    /**
     * Reads the socket into empty chunks and passes filled ones to the consumer.
     */
    class Producer implements Runnable
    {
        private BuffInfo mBuffer = null;

        private String mServerAddr = null;

        private int mServerPort = 0;

        private int bytesRead;

        Socket mSock = null;

        InputStream mIs = null;

        DataInputStream mDis = null;

        private volatile boolean isRunning = false;

        private final BlockingQueue<BuffInfo> emptyQueue;

        private final BlockingQueue<BuffInfo> fullQueue;

        Producer(BlockingQueue<BuffInfo> empty, BlockingQueue<BuffInfo> full)
        {
            emptyQueue = empty;
            fullQueue = full;
            Log.i(TAG, "Producer create ");
        }

        /**
         * Only stores the address; it is read when run connects, so a change applies on the next
         * Start.
         */
        int SetServerAddr(String addr, int port)
        {
            mServerAddr = addr;
            mServerPort = port;
            Log.i(TAG, "Producer SetServerAddr ");
            return 0;
        }

        public void run()
        {
            isRunning = true;
            try
            {
                Log.i(TAG, "Connect to  " + mServerAddr + ":" + mServerPort);

                // The same Producer runs again after Stop and Start, so a socket left from a
                // previous run is closed first.
                if (null != mSock)
                {
                    if (mSock.isConnected())
                        mSock.close();
                }

                mSock = new Socket(mServerAddr, mServerPort);
                mSock.setReceiveBufferSize(256 * 1024);
                // The read timeout equals QueueTimeOut, so a blocked read wakes every 10 ms to
                // notice stop().
                mSock.setSoTimeout(QueueTimeOut);

                mDis = new DataInputStream(mSock.getInputStream());
            }
            catch (Throwable ex)
            {
            	// A connect or setup failure reports SOCK and ends the thread without entering the
            	// read loop.
            	stop();
            	BroadCastDecodeStatus("SOCK");
                ex.printStackTrace();
                return;
            }

            Log.i(TAG, "Producer running .... ");
            try
            {
                while (isRunning)
                {
                    if (null == mBuffer)
                    {
                        mBuffer = emptyQueue.poll(QueueTimeOut, TimeUnit.MILLISECONDS);
                    }

                    // The socket timeout keeps read from blocking longer than QueueTimeOut, so
                    // stop() is noticed promptly. If no data is waiting, mBuffer is kept for the
                    // next pass.
                    if ((null != mBuffer) && (null != mBuffer.addr))
                    {
                        try
                        {
                            // Reads at most one chunk, 4096 bytes, and may return fewer.
                            bytesRead = mDis.read(mBuffer.addr, 0, mBuffer.mSize);
                        }
                        catch (SocketTimeoutException e)
                        {
                            continue;
                        }
                        // The stream has ended, which is treated like a read error and reported as
                        // TCP.
                        if (bytesRead < 0)
                        {
                            throw new IOException("end of stream");
                        }
                        // A zero-byte read keeps mBuffer for the next pass.
                        if (bytesRead > 0)
                        {
                            mBuffer.mUsed = bytesRead;
                            fullQueue.offer(mBuffer, QueueTimeOut, TimeUnit.MILLISECONDS);
                            mBuffer = null;
                        }
                    }
                }
            }
            catch (Throwable e)
            {
            	stop();
            	BroadCastDecodeStatus("TCP");
                e.printStackTrace();

            }

            try
            {
                // Reached after the loop ends normally or by error; mSock is set here because a
                // failed connect already returned.
                mSock.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            Log.i(TAG, "Producer thread out ");
        }

        public void stop()
        {
            Log.i(TAG, "Producer stop ");
            isRunning = false;
        }
    }

    /**
     * Milliseconds, used for every queue poll and offer and for the socket read timeout.
     */
    private final int QueueTimeOut = 10;

    BlockingQueue<BuffInfo> mEmptyQueue = new ArrayBlockingQueue<BuffInfo>(250);

    BlockingQueue<BuffInfo> mFullQueue = new ArrayBlockingQueue<BuffInfo>(250);

    private VideoStreamsView mVideoStreamView = null;

    private int mWidth = 0;

    private int mHeight = 0;

    /**
     * The 250 chunks, each always either in one queue or held by the producer or consumer.
     */
    private BuffInfo[] mRawBuffer = new BuffInfo[250];

    private Consumer mRawConsumer = null;

    private Producer mRawProducer = null;
    
    private CtrlPlaneReceiver mCtrlPlaneRecv = null;

    private ExecutorService mThreadPool = null;

    private H264Decoder mH264Decoder = null;

    private boolean bIsStarted = false;

    private Context mContext = null;

    RawStreamDecode(Context context)
    {
        mContext = context;
        Log.i(TAG, "SetContext ");
    }

    /**
     * Sets the frame size and builds the buffers, worker objects and decoder; Start, SetServerAddr
     * and regGLView rely on these objects existing.
     */
    public int Init(int width, int height)
    {
        mWidth = width;
        mHeight = height;
        // 250 chunks of 4 KB give about 1 MB of socket buffering between producer and consumer.
        for (int i = 0; i < 250; i++)
        {
            mRawBuffer[i] = new BuffInfo(4 * 1024);
            mEmptyQueue.add(mRawBuffer[i]);
        }
        // The consumer sizes its YUV planes now, so width and height must be assigned before this
        // line.
        mRawConsumer = new Consumer(mEmptyQueue, mFullQueue);
        mRawProducer = new Producer(mEmptyQueue, mFullQueue);
        mH264Decoder = new H264Decoder();
        mCtrlPlaneRecv =  new CtrlPlaneReceiver(mContext);
        // The control-plane receiver gets the mirror control address from the shared constants.
        mCtrlPlaneRecv.SetServerAddr(com.huawei.remote.liveroom.impl.util.Constants.getMirrorControlAddress());
        Log.i(TAG, "Init width:" + mWidth + " ,height:" + mHeight);
        return 0;
    }

    /**
     * Returns -1 for a null or blank address; otherwise the producer uses it at its next connect.
     */
    public int SetServerAddr(String ServerAddr, int ServerPort)
    {
        if (null == ServerAddr || ServerAddr.trim().equals(""))
        {
            return -1;
        }
        mRawProducer.SetServerAddr(ServerAddr, ServerPort);
        return 0;
    }

    /**
     * Returns -1 for null; the registered view receives every decoded frame.
     */
    int regGLView(VideoStreamsView vsv)
    {
        if (null == vsv)
        {
            return -1;
        }
        mVideoStreamView = vsv;
        Log.i(TAG, "RegisterVSV ");
        return 0;
    }

    public boolean isStarted()
    {
        return bIsStarted;
    }

    /**
     * Idempotent while running: the pool is created only when none exists, and the decoder is
     * initialized before any thread can call it.
     */
    public int Start()
    {
        Log.i(TAG, "Start in");
        synchronized (mLock)
        {
            if (null == mThreadPool)
            {

                mH264Decoder.Init(mWidth, mHeight);

                mThreadPool = Executors.newFixedThreadPool(3);
                mThreadPool.execute(mRawConsumer);
                mThreadPool.execute(mRawProducer);
                mThreadPool.execute(mCtrlPlaneRecv);
                bIsStarted = true;
            }
        }

        Log.i(TAG, "Start out");
        return 0;
    }

    /**
     * Signals all three workers, waits for the pool, then releases the decoder; it does nothing if
     * Start has not run.
     */
    public int Stop()
    {
        Log.i(TAG, "Stop in ");
        synchronized (mLock)
        {
            if (null != mThreadPool)
            {
                mRawProducer.stop();
                mRawConsumer.stop();
                mCtrlPlaneRecv.stop();
                shutdownAndAwaitTermination(mThreadPool);
                mThreadPool = null;
                // Runs after the pool has been awaited, so the consumer has normally left
                // DecodeFrameYUV by now.
                mH264Decoder.Deinit();
                bIsStarted = false;
            }
        }

        Log.i(TAG, "Stop out ");
        return 0;
    }

    /**
     * Waits up to 3 s for the workers, then interrupts them and waits up to 3 s more, so Stop can
     * block about 6 s.
     */
    void shutdownAndAwaitTermination(ExecutorService pool)
    {
        pool.shutdown(); // Disable new tasks from being submitted
        try
        {
            // Wait a while for existing tasks to terminate
            if (!pool.awaitTermination(3, TimeUnit.SECONDS))
            {
                pool.shutdownNow(); // Cancel currently executing tasks
                // Wait a while for tasks to respond to being cancelled
                if(!pool.awaitTermination(3, TimeUnit.SECONDS))
                    System.err.println("Pool did not terminate");
            }
        }
        catch (InterruptedException ie)
        {
            // (Re-)Cancel if current thread also interrupted
            pool.shutdownNow();
            // Preserve interrupt status
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Reports a failure as a broadcast whose STATUS extra is SOCK, TCP or DEC, depending on where
     * it happened.
     */
    public void BroadCastDecodeStatus( String status)
    {
        Intent intent = new Intent("com.huawei.iptv.vihome.reversemirror.decodeError");
        intent.putExtra("STATUS", status);
        mContext.sendBroadcast(intent);
    }
}
