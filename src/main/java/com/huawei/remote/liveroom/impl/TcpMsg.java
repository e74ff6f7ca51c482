/*
 * Hands commands from caller threads to a single sender thread over one shared TCP socket, through
 * a one-slot mailbox. init() connects the static socket. The run() loop polls the hasCommand and
 * hasBinaryCommand flags, writes the pending text or bytes, reads one reply into the static
 * result, then clears the flag. Callers block: setData waits up to about 1 s for the slot before
 * posting. The WithResult methods post, then poll until the flag clears or their timeout passes.
 * Because these methods are static synchronized, one caller at a time holds the class lock while
 * polling, and getHasCommand waits for that lock too. The socket is rebuilt whenever it is
 * missing, closed or shut down, and after a failed exchange.
 */
package com.huawei.remote.liveroom.impl;

import android.os.SystemClock;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

/**
 * This class to setup to the tcp connection.
 */
public class TcpMsg extends Thread {
	/**
	 * One static socket used by every instance. Both init() and reConnect() replace it.
	 */
	private static Socket tcpSocket = null;

	private static volatile boolean hasCommand = false;
    private static volatile boolean hasBinaryCommand = false;
    /**
     * Staging area for binary commands, so head.length plus body.length must not exceed 6000.
     */
    private static byte[] mBinaryCommand = new byte[6000];
    private static int mBinaryCommandLength = 0;
    /**
     * Clamped to 200..5000 ms by the WithResult methods. It serves as the socket read timeout for
     * text requests that need a reply.
     */
    private static int mTimeOut = 200;
  
    private static String mCommand = "";
	private static boolean needResult = false;
	private static volatile String result = "";

	private int delay = 0;
	private static String mConnectIp = null;
	private static int mConnectPort = 0;
	
	private static int totalMessage1 = 0;
	private static int totalMessage2 = 0;
	private static int totalMessage12 = 0;

	private static int LostMessage1 = 0;
	private static int LostMessage2 = 0;
	
	/**
	 * The longest time, in ms, that setData waited for the slot.
	 */
	private static int maxDelay = 0;
	
	public static synchronized String getDebugInfo(){
		return 
				   "totalMessage1: " + totalMessage1 + "\n" +
				   "totalMessage2: " + totalMessage2 + "\n" +
				   "totalMessage12: " + totalMessage12 + "\n" +
				   "LostMessage1: " + LostMessage1 + "\n" +
				   "LostMessage2: " + LostMessage2 + "\n" +
				   "maxDelay:" + maxDelay +"\n"; 
	}
	
	/**
     * Prepare for socket connection.
     */
	public static void init(String connectIp, int connectPort) {
		// Stores the target so reConnect() can reuse it, and closes any earlier socket first. The
		// connect times out after 3 s. Failures are only printed, which leaves an unconnected
		// socket that run() replaces on its next pass.
		try {
			mConnectIp = connectIp;
			mConnectPort = connectPort;
			if (tcpSocket != null) {
				try {
					tcpSocket.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			tcpSocket  = new Socket();
	        tcpSocket.connect(new InetSocketAddress(mConnectIp, mConnectPort) , 3000);
	        Log.i("TST","Connect to mConnectIp"+ mConnectIp + " mConnectPort=" + mConnectPort );
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
     * Return true when has command.
     */
	public static synchronized boolean getHasCommand(){
		return hasCommand;
	}

	/**
     * Get receive message as result.
     */
	private static synchronized String getResult(){
		return result;
	}

	/**
     * Set receive message.
     */
	private static synchronized void setResult(String response){
		result = response;
	}

	/**
     * Add send command to queue without result return.
     */
	public static synchronized void setData(String command) {
		totalMessage1 ++;
		
		int delay = 0;
		// Polls in 5 ms steps for at most 1000 ms while an earlier command is still pending. A 120
		// ms wait sets maxDelay to 120 if that is larger than before, and counts in LostMessage1
		// because it reaches 100.
		while ((delay < 1000) && hasCommand) {
			SystemClock.sleep(5);
			delay = delay + 5;
		}
		
		if (delay > maxDelay) {
			maxDelay = delay;
		}
		
		if (delay >= 100) {
			LostMessage1 ++;
		}
	
		// needResult and mCommand are written before the volatile flag, so the sender thread sees
		// both once it sees hasCommand set.
		needResult = false;
		mCommand = command;
        hasCommand = true;
	}
	
	/**
     * Add send command to queue with result return.
     */
	public static synchronized String setBinaryDataWithResult(byte[] head, byte[] body, int timeOut) {
    	
	    if (timeOut < 200) {
			mTimeOut = 200;
		} else if (timeOut > 5000) {
			mTimeOut = 5000;
		} else {
			mTimeOut = timeOut;
		}
    	
    	if (head != null) {
    		int body_length = 0;
    		if (body != null) {
    			body_length = body.length;
    		}
    		
    		// The preset value is what the caller gets back if the sender thread has not finished
    		// within the wait.
    		setResult("TIME_OUT");
            mBinaryCommandLength = head.length + body_length;
            Log.i("tst", "head.length=" + head.length + " body.length=" + body_length);
    		int i1 = 0;
    		for (i1 = 0; i1 < head.length; i1++) {
    			mBinaryCommand[i1] = head[i1];
    		}
    		for (i1 = 0; i1 < body_length; i1++) {
    			mBinaryCommand[head.length + i1] = body[i1];
    		}

            totalMessage1 ++;
            needResult = false;
            hasBinaryCommand = true;
    	    //time out
            int time = 0;
            // The wait uses the timeOut argument as passed and polls every 10 ms, so 500 gives at
            // most 50 sleeps. The sender's own read timeout here is a fixed 3000 ms.
            while (hasBinaryCommand && time < timeOut) {
                SystemClock.sleep(10);
                time = time + 10;
            }   		
            return getResult();
    	} else {
    		// Nothing is sent when head is null.
    		return null;
    	}
	}
	
	public static synchronized String setDataWithResult(String command, int timeOut) {
		// Values are clamped, so 100 becomes 200 ms (20 polls) and 9000 becomes 5000 ms. The
		// sender thread uses the same value as its read timeout, so both expire at about the same
		// time. A read timeout returns the string "null", while a wait that ends first returns
		// "TIME_OUT".
		if (timeOut < 200) {
			mTimeOut = 200;
		} else if (timeOut > 5000) {
			mTimeOut = 5000;
		} else {
			mTimeOut = timeOut;
		}
		
		mCommand = command;
		
		setResult("TIME_OUT");
        needResult = true;
        hasCommand = true;
	    //time out
        int time = 0;
        while (hasCommand && time < mTimeOut) {
            SystemClock.sleep(10);
            time = time + 10;
        }   		
		
        return getResult();
	}

	/**
	 * Serves one pending command per pass. Text takes priority over binary, and when neither is
	 * pending the loop sleeps with a growing back-off.
	 */
	@Override
	public void run() {
		Socket client = null;
		PrintWriter mClient = null;
		InputStream in = null;
		OutputStream os = null;
        ByteBuffer receiveMsg = null;
 	    Charset latin1 = null;
		CharsetDecoder mDecoder = null;
		int length = 0;
		do {
			client = tcpSocket;
			// make sure to reconnect when the server close the connection or
			// internet connect reset
			if (client == null|| client.isClosed()||(!client.isConnected()) || client.isInputShutdown() || client.isOutputShutdown()) {
				reConnect();
				client = tcpSocket;
			}

			if (hasCommand) {
				if (needResult) {
					try {
						client.setSoTimeout(mTimeOut);
						mClient = new PrintWriter(client.getOutputStream());
						mClient.print(mCommand);
						mClient.flush();
						in = client.getInputStream();
						receiveMsg = ByteBuffer.allocate(2000);
						// This is a single read, so only the first chunk of the reply, up to 2000
						// bytes, is kept. At end of stream length is -1, limit() throws, and the
						// generic catch reconnects.
						length = in.read(receiveMsg.array());
						latin1 = Charset.forName("UTF-8");
						mDecoder = latin1.newDecoder();
						receiveMsg.limit(length);
						result = mDecoder.decode(receiveMsg).toString();
						Log.i("tst", " length=" + length + " result=" + result);
					} catch(SocketTimeoutException e) {
						result = "null";
						Log.i("tst", " TIME OUT result=" + result);
						// a reply that comes after the timeout must not be read as the next one's
						try {
							client.close();
							reConnect();
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}catch (Exception e) {
						e.printStackTrace();
						try {
							client.close();
							reConnect();
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
				} else {
					// Even without a wanted result, one reply of up to 2000 bytes is read and
					// discarded. This thread can block up to 5 s here if the peer never answers.
					try {
						client.setSoTimeout(5000);
						mClient = new PrintWriter(client.getOutputStream());
						mClient = new PrintWriter(client.getOutputStream());
						mClient.print(mCommand);
						mClient.flush();
						in = client.getInputStream();
						receiveMsg = ByteBuffer.allocate(2000);
						length = in.read(receiveMsg.array());
					} catch(SocketTimeoutException e) {
						result = "null";
						Log.i("tst", " TIME OUT result=" + result);
						// a reply that comes after the timeout must not be read as the next one's
						try {
							client.close();
							reConnect();
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}catch (Exception e) {
						e.printStackTrace();
						try {
							client.close();
							reConnect();
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
					// Restarts the idle back-off from its smallest step.
					delay = 1;
				}					
				// Clearing the flag only after the exchange is what releases the caller polling on
				// it.
				hasCommand = false;
			} else if (hasBinaryCommand) {
				try {
					client.setSoTimeout(3000);
					os = client.getOutputStream();
					os.write(mBinaryCommand, 0, mBinaryCommandLength);
					os.flush();
					in = client.getInputStream();
					Log.i("TST", "333");
					receiveMsg = ByteBuffer.allocate(1000);
					Log.i("TST", "444");
					length = in.read(receiveMsg.array());
					latin1 = Charset.forName("UTF-8");
					mDecoder = latin1.newDecoder();
					// A read of -1 (end of stream) stores "Time-out" instead of decoded text.
					if (length > 0) {
						receiveMsg.limit(length);
						result = mDecoder.decode(receiveMsg).toString();
					} else {
						result = "Time-out";
					}
				} catch (Exception e) {
					e.printStackTrace();
					try {
						client.close();
						reConnect();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}	
				hasBinaryCommand = false;
				delay = 1;
			} else {
				// Each idle pass raises delay by 1, capped at 20, and sleeps delay / 2 ms. That
				// gives 1, 1, 2 … and at most 10 ms between polls.
				delay++;
				if (delay > 20) {
					delay = 20;
				}
				SystemClock.sleep(delay / 2);
			}

		} while (true);
	}
	
    /**
     * Without a target (init never called), it only waits 3 s so run() does not spin. Otherwise it
     * builds a fresh socket with a 3 s connect timeout, and a failure leaves it unconnected so the
     * next pass tries again.
     */
    private void reConnect() {
    	Log.i("TST","reConnect");
		try {
			if (mConnectIp == null) {
				SystemClock.sleep(3000);
			} else {
				tcpSocket  = new Socket();
		        tcpSocket.connect(new InetSocketAddress(mConnectIp, mConnectPort) , 3000);
		        Log.i("TST","Connect to mConnectIp"+ mConnectIp + " mConnectPort=" + mConnectPort );
			}
		} catch (Exception e) {
		    e.printStackTrace();
		}
    }

}
