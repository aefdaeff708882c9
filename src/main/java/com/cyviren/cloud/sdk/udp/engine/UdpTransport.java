/*
 * Carries Request2 payloads over a DatagramSocket using three worker threads. The write thread
 * takes requests from sendQueue, appends a checksum, encrypts and sends them; the read thread
 * decrypts and verifies datagrams, matches each to a pending request by id and passes it to
 * UdpManager.deliver; the timer thread resends or fails requests whose delay runs out.
 * pendingQueue, guarded by queueLock, holds requests awaiting a reply, and a successful unschedule
 * is what lets a reply, a timeout or a cancel end a request. Threads start idle; start(socket)
 * enables them, stop disables them and close ends them.
 */
package com.cyviren.cloud.sdk.udp.engine;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import com.cyviren.cloud.sdk.udp.engine.packet.PacketInfo;
import com.cyviren.cloud.sdk.util.ByteFormatter;
import com.cyviren.cloud.sdk.util.NetworkUtils;
import com.cyviren.cloud.sdk.util.StreamCipher;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class UdpTransport {
    private UdpManager             callback;
    private DatagramSocket         socket;
    private ConcurrentLinkedQueue< Request2 >    sendQueue;
    /**
     * Requests sent and awaiting a reply or timeout; every path that ends a request must first win
     * unschedule.
     */
    private ConcurrentLinkedQueue< Request2 >    pendingQueue;
    private final Object           sendLock      = new Object();
    private final Object           receiveLock   = new Object();
    private HandlerThread          timerThread;
    private TimerHandler           timerHandler;
    private SendLoop               sendLoop;
    private ReceiveLoop            receiveLoop;
    private volatile boolean       running;
    static boolean                 debugLogging  = false;

    private byte[]                 sendBuffer    = new byte[ 256 ];
    /**
     * Reused for every receive; bytes of a datagram beyond 256 are discarded by the socket.
     */
    private byte[]                 receiveBuffer = new byte[ 256 ];

    public UdpTransport(Context context,UdpManager callback) {
        this.callback = callback;

        this.sendQueue = new ConcurrentLinkedQueue<Request2 >();
        this.pendingQueue = new ConcurrentLinkedQueue<Request2 >();

        this.timerThread = new HandlerThread( "TimerHandler" );
        this.timerThread.setDaemon( true );
        this.timerThread.start();

        this.timerHandler = new TimerHandler( timerThread.getLooper() , this );

        this.sendLoop = new SendLoop( this );
        Thread writeThread = new Thread( sendLoop );
        writeThread.setName( String.format( "WriteThread-%d", sendLoop.threadId ) );
        writeThread.start();

        this.receiveLoop = new ReceiveLoop( this );
        Thread readThread = new Thread( receiveLoop );
        readThread.setName( String.format( "ReadThread-%d", receiveLoop.threadId ) );
        readThread.start();
    }

    public void start( DatagramSocket socket ) {
        synchronized( this ) {
            if ( !running ) {
                this.socket = socket;
                sendLoop.startSending();
                receiveLoop.startReceiving();
                running = true;
            }
        }
    }

    /**
     * Clearing timers and both queues ends pending requests without failRequest, so their handlers
     * hear nothing unless UdpManager.close has already failed them.
     */
    public void stop() {
        synchronized( this ) {
            if ( running ) {
                running = false;
                receiveLoop.stopReceiving();
                sendLoop.stopSending();

                this.socket = null;

                timerHandler.removeCallbacksAndMessages( null );
                sendQueue.clear();
                pendingQueue.clear();
            }
        }
    }

    /**
     * Halting the loops lets their threads exit, so a later start cannot resume sending or
     * receiving.
     */
    public void close() {
        if ( running ) {
            stop();
        }

        timerThread.quit();
        sendLoop.halt();
        receiveLoop.halt();
    }

    public boolean send( Request2 request ) {
        return enqueue( request, true );
    }

    /**
     * With addLock true the request is also put in pendingQueue and its timeout armed; if that
     * fails it is taken back out of sendQueue and false is returned. With false it is queued for
     * sending only, so no reply can match it and no timeout fires.
     */
    public boolean enqueue( Request2 request, boolean addLock ) {
        if (running) {
            boolean accepted = sendQueue.offer( request );
            if ( accepted ) {
                if ( !addLock || schedule( request ) ) {
                    synchronized( sendLock ) {
                        sendLock.notify();
                    }
                } else {
                    this.sendQueue.remove( request );
                    accepted = false;
                }
            }
            return accepted;
        }
        return false;
    }

    public boolean cancel( Request2 request ) {
        // False when stopped, or once a reply, a timeout or an earlier cancel has taken the
        // request out of pendingQueue.
        return running && request != null && unschedule( request );
    }

    private boolean schedule( Request2 request ) {
        this.queueLock.writeLock().lock();
        try {
            if ( !pendingQueue.offer( request ) ) {
                return false;
            }

            // A delay of zero or less arms no timer, so the request stays pending until a reply, a
            // cancel or stop removes it.
            if ( request.delayMillis > 0 ) {
                Message message = timerHandler.obtainMessage( TimerHandler.MESSAGE_REQUEST_TIMEOUT );
                message.obj = request;
                timerHandler.sendMessageDelayed( message, request.delayMillis );
            }
        } finally {
            this.queueLock.writeLock().unlock();
        }

        return true;
    }

    /**
     * Removing the request and its timer happens under the write lock, and only the caller whose
     * remove succeeds gets true, so only one of reply handling, timeout and cancel can end a
     * request.
     */
    private boolean unschedule( Request2 request ) {
        if ( request != null ) {
            this.queueLock.writeLock().lock();
            try {
                if ( pendingQueue.remove( request ) ) {
                    timerHandler.removeMessages( TimerHandler.MESSAGE_REQUEST_TIMEOUT, request );
                    return true;
                }
            } finally {
                this.queueLock.writeLock().unlock();
            }
        }

        return false;
    }

    /**
     * Fair lock: the receive thread scans pendingQueue under the read lock while schedule and
     * unschedule take the write lock.
     */
    private final ReentrantReadWriteLock queueLock = new ReentrantReadWriteLock( true );

    private static class SendLoop implements Runnable {

        private UdpTransport    owner;
        private volatile boolean running;
        private volatile boolean sending;
        private int              threadId = Sequence.nextId();

        public SendLoop( UdpTransport owner ) {
            this.owner = owner;
            running = true;
            sending = false;
        }

        public void halt() {
            sending = false;
            running = false;
            synchronized( owner.sendLock ) {
                owner.sendLock.notify();
            }
        }

        public void startSending() {
            sending = true;
            synchronized( owner.sendLock ) {
                owner.sendLock.notify();
            }
        }

        public void stopSending() {
            sending = false;
            synchronized( owner.sendLock ) {
                owner.sendLock.notify();
            }
        }

        public void run() {
            while( running ) {
                if ( sending ) {
                    drainQueue();
                } else {
                    synchronized( owner.sendLock ) {
                        try {
                            owner.sendLock.wait();
                        } catch ( InterruptedException e ) {
                        }
                    }
                }
            }
        }

        /**
         * A frame is the payload bytes plus a big-endian Checksum.sum of them, then encrypted in
         * place from offset 5; the buffer is reset after each send so the next frame starts empty.
         */
        public void drainQueue() {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream outputStream = new DataOutputStream( buffer );
            DatagramPacket dataPacket = new DatagramPacket( owner.sendBuffer, 256 );

            while( sending ) {
                Request2 request = owner.sendQueue.poll();
                if ( request != null ) {
                    try {
                        byte[] data = request.payload.toBytes();
                        if ( data != null ) {
                            short checkcode = Checksum.sum( data, 0, data.length );
                            outputStream.write( data );
                            outputStream.writeShort( checkcode );

                            data = buffer.toByteArray();

                            if ( debugLogging ) {
                                Log.e( "sc", String.format( "[SENT] %s", ByteFormatter.toHexArrayString( data ) ) );

                            }


                            // the cipher key is derived from the four bytes following the first byte
                            DataInputStream inputStream = new DataInputStream( new ByteArrayInputStream( data, 1, 4 ) );
                            int secret = inputStream.readInt();
                            inputStream.close();
                            // secret % 17445 keeps the sign of secret, so the key lies in
                            // 1..34889; a secret of -1 gives 17444 and one of 17446 gives 17446.
                            // Bytes 0 to 4 stay plain so the receiver can rebuild the key.
                            StreamCipher.encrypt(data, 5, data.length, 17445 + ( secret % 17445 ), 32463);





                            dataPacket.setPort( request.port );
                            dataPacket.setAddress(InetAddress.getByName(request.host));
                            // setData also sets the length to the whole frame, so a frame over 256
                            // bytes is sent in full.
                            dataPacket.setData(data);
                            Log.e("sc"  ,String.format("dataPacket length: %s",dataPacket.getData()));
                            Log.e("sc",String.format("dataPacket length: %d",dataPacket.getLength()));
                            byte[] str = new byte[dataPacket.getLength()];

                            System.arraycopy(dataPacket.getData(), 0, str, 0, str.length);
                            owner.socket.send( dataPacket );
                            buffer.reset();
                        }
                    } catch ( Exception ex ) {
                        // Any failure, such as an unresolvable host, stops the whole transport and
                        // clears both queues; breaking out returns to run, which then idles
                        // because sending is false.
                        if( owner.running ) {
                            owner.callback.onTransportError();
                            owner.stop();
                        }

                        break;
                    }
                } else {
                    synchronized( owner.sendLock ) {
                        try {
                            owner.sendLock.wait();
                        } catch ( InterruptedException e ) {
                        }
                    }
                }
            }
        }
    }

    private static class ReceiveLoop implements Runnable {

        private UdpTransport    owner;
        /**
         * A counter: startReceiving sets 1, stopReceiving and halt set 0, and run decrements it
         * each time receivePackets returns, leaving it at 0 or below.
         */
        private volatile int    receiveEnabled;
        private volatile boolean running;
        private int              threadId = Sequence.nextId();

        public ReceiveLoop( UdpTransport owner ) {
            this.owner = owner;
            running = true;
            receiveEnabled = 0;
        }

        public void halt() {
            running = false;
            receiveEnabled = 0;
            synchronized( owner.receiveLock ) {
                owner.receiveLock.notify();
            }
        }

        public void startReceiving() {
            receiveEnabled = 1;
            synchronized( owner.receiveLock ) {
                owner.receiveLock.notify();
            }
        }

        public void stopReceiving() {
            receiveEnabled = 0;
        }

        public void run() {
            Process.setThreadPriority( Process.THREAD_PRIORITY_BACKGROUND );
            while( running ) {
                if ( receiveEnabled > 0 ) {
                    receivePackets();
                    receiveEnabled--;
                } else {
                    synchronized( owner.receiveLock ) {
                        try {
                          if ( running && receiveEnabled <= 0 ) {
                              owner.receiveLock.wait();
                          }
                        } catch ( Exception exception ) {
                        }
                    }
                }
            }
        }


        public void receivePackets() {
            DatagramPacket dataPacket = new DatagramPacket( owner.receiveBuffer, 256 );

            while( receiveEnabled > 0 ) {
                try {
                    // receive shrinks the length to the last datagram, so it is reset to the full
                    // buffer each time.
                    dataPacket.setLength( 256 );
                    // Blocks until a datagram arrives; stopReceiving does not wake it, but closing
                    // the socket makes receive throw, and with running already false the catch
                    // only breaks.
                    owner.socket.receive( dataPacket );

                    InetAddress remoteAddr = dataPacket.getAddress();

                    // skip packets sent by this device itself
                    if(remoteAddr!=null&&!remoteAddr.getHostAddress().equals(NetworkUtils.getWifiIpAddress(owner.callback.getContext()))) {
                        int dataLength = dataPacket.getLength();
                        byte[] data = dataPacket.getData();


                        // Datagrams under 26 bytes are dropped without a log line.
                        if (data != null && dataLength >= 26) {


                            DataInputStream inputStream = new DataInputStream(new ByteArrayInputStream(data, 1, 4));
                            int secret = inputStream.readInt();
                            inputStream.close();
                            // Decrypts in place with the same key derivation as drainQueue; bytes
                            // 1 to 4 are read before decryption because they were never encrypted.
                            StreamCipher.decrypt(data, 5, dataLength, 17445 + ( secret % 17445 ), 32463);



                            // The last two bytes hold the sender's checksum, read big-endian, and
                            // it is recomputed over everything before them.
                            inputStream = new DataInputStream(new ByteArrayInputStream(data, dataLength - 2, 2));
                            short checkcodeRecv = inputStream.readShort();

                            inputStream.close();
                            short checkcodeCalc = Checksum.sum(data, 0, dataLength - 2);
                            if (checkcodeRecv == checkcodeCalc) {

                                if (debugLogging) {
                                    Log.d("sc", String.format("[RECV] %s", ByteFormatter.toHexArrayString(data)));
                                }
                                PacketInfo packet = PacketParser.parse(data);



                                if (packet != null) {
                                    Request2 request;

                                    owner.queueLock.readLock().lock();
                                    try {
                                        request = null;
                                        // Linear scan for the pending request whose requestId
                                        // equals the reply's getPort(); no match leaves request
                                        // null.
                                        for (Request2 item : owner.pendingQueue) {
                                            if (item.requestId == packet.getPort()) {
                                                request = item;
                                                break;
                                            }
                                        }
                                    } finally {
                                        owner.queueLock.readLock().unlock();
                                    }

                                    // Unmatched replies and replies to fresh requests are passed
                                    // on without ending anything, so a fresh request's timer keeps
                                    // resending until its attempts run out and it fails. A
                                    // non-fresh reply goes on only if this thread wins unschedule,
                                    // so just the first reply ends the request and a racing
                                    // timeout or cancel does nothing.
                                    if (request == null || request.fresh || owner.unschedule(request)) {
                                        IpAndPort sender = new IpAndPort(dataPacket.getAddress().getHostAddress(), dataPacket.getPort());
                                        owner.callback.deliver(packet, request, sender);
                                    }
                                }
                            } else {
                                Log.d("sc", String.format("[WARN] checkcode mismatched! checkcode=%d, calculate=%d", checkcodeRecv, checkcodeCalc));
                            }
                        }
                    }
                } catch ( Exception ex ) {
                    if( owner.running ) {
                        owner.callback.onTransportError();
                        owner.stop();
                    }

                    break;
                }
            }
        }


    }

    private static class TimerHandler extends Handler {
        private static final int MESSAGE_REQUEST_TIMEOUT = 2;
        private UdpTransport     owner;

        public TimerHandler( Looper looper ,UdpTransport owner) {
            super( looper );
            this.owner = owner;
        }

        @Override
        public void handleMessage( Message message ) {
            switch( message.what ) {
                case MESSAGE_REQUEST_TIMEOUT: {
                    Request2 request = (Request2)message.obj;
                    // attempts counts timeouts: with maxAttempts 2 the first two timeouts resend
                    // and the third calls failRequest, three sends in all; a maxAttempts of 0 or
                    // less fails at the first timeout.
                    request.attempts++;

                    // Skipping when unschedule fails ignores timeouts for requests already
                    // answered or cancelled. A resend goes through send, which re-adds the request
                    // to pendingQueue and re-arms the same delay; if the transport has stopped,
                    // send returns false and no Message follows.
                    if ( owner.unschedule( request ) ) {
                        if ( request.attempts <= request.maxAttempts ) {
                            owner.send( (Request2)message.obj );
                        } else {
                            owner.callback.failRequest( request );
                        }
                    }
                    break;
                }
            }
        }
    }

}
