/*
 * Sends byte payloads over UDP and routes each reply to the Android Handler that was given with
 * the request. open() binds the socket and starts the transport, send() builds a request and keeps
 * its handler behind a soft reference, and deliver() queues each received packet for the
 * background "DealThread". That thread looks up the request's handler and posts a Message with
 * arg1 0. A failed or cancelled request instead gets arg1 -1 and a null packet. Call open() before
 * send(); close() fails every pending request, and stop() ends the thread.
 */
package com.cyviren.cloud.sdk.udp.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Patterns;

import com.cyviren.cloud.sdk.udp.engine.packet.Packet;
import com.cyviren.cloud.sdk.udp.engine.packet.PacketInfo;
import com.cyviren.cloud.sdk.util.NetworkUtils;

import java.lang.ref.SoftReference;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.LinkedList;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class UdpManager {
    private final Context                          context;
    /**
     * Monitor the deal thread waits on while the delivery queue is empty; deliver() and halt()
     * notify it.
     */
    private final Object                           lock             = new Object();
    /**
     * ResponseHandlers currently acquired by this manager, capped at 30 with the oldest dropped
     * first.
     */
    private final LinkedList< ResponseHandler >    pendingHandlers  = new LinkedList<ResponseHandler >();
    /**
     * Maps each request in flight to its handler. Because of the soft reference the handler can be
     * collected under memory pressure, and its replies are then dropped.
     */
    private final ConcurrentHashMap<Request2, SoftReference<Handler> >   handlerCache;
    /**
     * Each entry is {PacketInfo, Request2 or null, IpAndPort}, in the order processQueue unpacks
     * it.
     */
    private final ConcurrentLinkedQueue<Object[]>  deliveryQueue;
    private final DealLoop                         dealLoop;
    private final UdpTransport transport;
    /**
     * Null whenever no socket is open; open() and close() use this to tell the state.
     */
    private DatagramSocket                         socket           = null;


    /**
     * With the one-argument constructor both stay false and 0, so send() builds plain requests.
     */
    private boolean                            retryEnabled;
    private int                                retryCount;



    public UdpManager(Context context){

        this.context = context;

        this.handlerCache = new ConcurrentHashMap< Request2, SoftReference<Handler> >( 30 );
        this.deliveryQueue = new ConcurrentLinkedQueue< Object[] >();

        // The thread starts here and runs until stop(), whether or not a socket is ever opened.
        this.dealLoop = new DealLoop( this );
        new Thread( dealLoop, "DealThread" ).start();

        this.transport = new UdpTransport( context ,this );
    }

    public UdpManager(Context context,int retry,boolean retryEnabled){
        this(context);
        // Assigned after this(context), so the thread and transport already exist; only send()
        // reads these.
        this.retryCount = retry;
        this.retryEnabled = retryEnabled;
    }


    public void stop() {
        transport.close();
        dealLoop.halt();

        if ( socket != null ) {
            socket.close();
        }
    }

    /**
     * Returns false if a socket is already open. Any failure closes the partly built socket and
     * leaves the field null, so open() can be called again.
     */
    public boolean open(){
        if (socket != null) {
            return false;
        }

        try {

            // Port 30000 is tried first with a 32768-byte receive buffer.
            socket = new DatagramSocket(30000);
            socket.setReceiveBufferSize(32768);

            transport.start( socket );

            return true;
        } catch( SocketException ignored ) {
            if ( socket != null ) {
                socket.close();
            }

            socket = null;

            try {
                socket = new DatagramSocket(0);
                socket.setReceiveBufferSize(32768);

                transport.start( socket );

                return true;
            } catch( Exception ex ) {
                if ( socket != null ) {
                    socket.close();
                }
                socket = null;
            }
        } catch( Exception ex ) {
            if ( socket != null ) {
                socket.close();
            }

            socket = null;
        }

        return false;
    }


    public boolean close() {
        if ( socket != null ) {
            // Pending requests are failed first, so every live handler gets its arg1 -1 message
            // before the transport stops.
            cancelAll();

            transport.stop();
            socket.close();
            socket = null;

            return true;
        }

        return false;
    }


    /**
     * Element 0 is the received PacketInfo on success and null in failure messages. The result is
     * null when obj is not an Object[] or the array is empty.
     */
    public static PacketInfo requestOf( Message message ) {
        if ( message != null && message.obj instanceof Object[] ) {
            Object[] array = (Object[])message.obj;
            if ( array.length >= 1 ) {
                return (PacketInfo)array[ 0 ];
            }
        }

        return null;
    }

    /**
     * Element 1 is the payload of the request the message answers, in both success and failure
     * messages.
     */
    public static Packet payloadOf( Message message ) {
        if ( message != null && message.obj instanceof Object[] ) {
            Object[] array = (Object[])message.obj;
            if ( array.length >= 2 ) {
                return (Packet)array[ 1 ];
            }
        }

        return null;
    }

    /**
     * @param handler        ：设备上报的数据返回值
     * @param data           ：发送的数据包内容
     * @param lastSendTime   ： 重复发送时间间隔
     * @param sendCount      ： 重复发送次数
     *
     */
    public Object send(Handler handler,  byte[] data,long lastSendTime,int sendCount){
        // When there is no network, nothing is sent and null is returned.
        if(NetworkUtils.isNetworkConnected(context)){
            String localIp = NetworkUtils.findLocalIpAddress(context);
            // The destination starts as the device's own address. It becomes the limited broadcast
            // address when that address is null or does not match an IP pattern.
            if (localIp == null || !Patterns.IP_ADDRESS.matcher(localIp).matches()) {
                localIp = "255.255.255.255";
            }
            int port = 30001;
            // Setting "lan.search.address" ("host:port", a Java system property): where the search goes instead of the LAN broadcast
            String setting = System.getProperty("lan.search.address", "");
            if (setting.lastIndexOf(':') > 0) {
                localIp = setting.substring(0, setting.lastIndexOf(':')).trim();
                port = Integer.parseInt(setting.substring(setting.lastIndexOf(':') + 1).trim());
            }
            // nextInt(29000) gives 0..28999, plus 1000, so the id lies between 1000 and 29999. The
            // seed is the current millisecond, so calls in the same millisecond draw the same id.
            int commond = new Random(System.currentTimeMillis()).nextInt(30000 - 1000) + 1000;
            OutgoingPacket packet = new OutgoingPacket(localIp, port, data,commond,lastSendTime,Integer.MAX_VALUE, sendCount);

            Request2 request;

            if( retryEnabled ) {
                request = Request2.createRetrying( packet, retryCount, true );
            } else {
                request = Request2.create( packet );
            }

            // The handler is stored only once the transport accepts the request. The request is
            // returned as the token that cancel() takes.
            if ( transport.send( request ) ) {
                putHandler( request, handler );
                return request;
            }
        }

        return null;
    }

    /**
     * The handler mapping is removed only if the transport cancelled the request, and no message
     * is sent to the handler.
     */
    public boolean cancel( Object request ) {
        if ( request instanceof Request2 ) {
            Request2 requestImpl = ( Request2 )request;
            if ( transport.cancel( requestImpl ) ) {
                removeHandler( requestImpl );
                return true;
            }
        }
        return false;
    }

    Context getContext() {
        return context;
    }

    /**
     * Only a ResponseHandler that is not busy is acquired, so one shared by several requests is
     * acquired once. Eviction at 30 removes the oldest entry without releasing it.
     */
    private void registerHandler( Handler handler ) {
        if ( handler instanceof ResponseHandler ) {
            ResponseHandler responseHandler = ( ResponseHandler )handler;
            if ( !responseHandler.isBusy() ) {
                responseHandler.acquire();

                synchronized( pendingHandlers ) {
                    while( pendingHandlers.size() >= 30 ) {
                        pendingHandlers.removeFirst();
                    }

                    pendingHandlers.addLast( responseHandler );
                }
            }
        }
    }

    /**
     * Releases once, and drops the handler from the list only when it is no longer busy
     * afterwards.
     */
    private void unregisterHandler( Handler handler ) {
        if ( handler instanceof ResponseHandler ) {
            ResponseHandler responseHandler = ( ResponseHandler )handler;
            if ( responseHandler.isBusy() ) {
                responseHandler.release();
                if ( !responseHandler.isBusy() ) {
                    synchronized( pendingHandlers ) {
                        pendingHandlers.remove( responseHandler );
                    }
                }
            }
        }
    }

    /**
     * Removes the mapping and releases the handler. The result is null when the request is
     * unmapped or the handler was collected.
     */
    private Handler removeHandler(Request2 request ) {
        Handler handler = null;

        synchronized( handlerCache ) {
            SoftReference<Handler> reference = handlerCache.remove( request );
            if ( reference != null ) {
                handler = reference.get();
                if ( handler != null ) {
                    unregisterHandler( handler );
                }
            }
        }

        return handler;
    }

    /**
     * Unlike removeHandler, the mapping stays, so later replies to the same request still find the
     * handler.
     */
    private Handler findHandler(Request2 request ) {
        Handler handler = null;

        synchronized( handlerCache ) {
            SoftReference<Handler> reference = handlerCache.get( request );
            if ( reference != null ) {
                handler = reference.get();
            }
        }

        return handler;
    }

    private void putHandler(Request2 request, Handler handler ) {
        synchronized( handlerCache ) {
            SoftReference<Handler> reference = new SoftReference<Handler>( handler );
            handlerCache.put( request, reference );
        }

        // Runs outside the handlerCache lock; it locks pendingHandlers on its own.
        registerHandler( handler );
    }

    /**
     * Each live handler gets what set to the request's command, arg1 -1 and obj {null, payload}.
     * The map is then emptied, including entries whose handler was collected.
     */
    private void cancelAll() {
        synchronized( handlerCache ) {
            for( Map.Entry<Request2, SoftReference<Handler> > entry : handlerCache.entrySet() ) {

                Request2 request = entry.getKey();

                SoftReference<Handler> reference = entry.getValue();
                if ( reference != null ) {
                    Handler handler = reference.get();
                    if ( handler != null ) {
                        Message message = handler.obtainMessage(request.payload.getCommand() );
                        message.arg1 = -1;
                        message.obj = new Object[] { null, request.payload };
                        handler.sendMessage( message );

                        unregisterHandler( handler );
                    }
                }
            }
            handlerCache.clear();
        }
    }

    private static class DealLoop implements Runnable {

        private final UdpManager owner;
        private volatile boolean running;

        public DealLoop( UdpManager owner ) {
            this.owner = owner;
            running = true;
        }

        /**
         * The flag is set before the notify, so the woken thread sees false and leaves its loop.
         */
        public void halt() {
            running = false;
            synchronized( owner.lock ) {
                owner.lock.notify();
            }
        }

        public void run() {
            try {
                processQueue();
            } catch( Exception ex ) {
                ex.printStackTrace();
            }
        }

        /**
         * The loop exits only when poll returns null and running is false, so items queued before
         * halt() are still dispatched.
         */
        private void processQueue() {
            while( true ) {
                Object[] delivery = owner.deliveryQueue.poll();
                if ( delivery != null ) {
                    PacketInfo basePacket = (PacketInfo)delivery[ 0 ];
                    Request2 request = (Request2)delivery[ 1 ];
                    IpAndPort sender = (IpAndPort)delivery[ 2 ];

                    if ( request != null ) {
                        dispatchRequest( request, basePacket, sender );
                    } else {
                        discard( basePacket, sender );
                    }
                } else {
                    synchronized( owner.lock ) {
                        try {
                            // Emptiness is checked again under the lock, so a delivery offered
                            // between poll and this point is not slept through. A wake-up or
                            // interrupt just goes back to poll.
                            if ( running && owner.deliveryQueue.isEmpty() ) {
                                owner.lock.wait();
                            }
                        } catch ( InterruptedException ignored ) {
                        }

                        if ( !running ) {
                            break;
                        }
                    }
                }
            }
        }

        /**
         * Packets that match no request are dropped.
         */
        private void discard( PacketInfo basePacket, IpAndPort sender ) {
        }

        private void dispatchRequest( Request2 request, PacketInfo basePacket, IpAndPort sender ) {
            Handler handler;
            // A fresh request keeps its handler for further replies. Otherwise the first reply
            // removes the mapping and releases the handler.
            if ( request.fresh ) {
                handler = owner.findHandler( request );
            } else {
                handler = owner.removeHandler( request );
            }

            deliverToHandler( handler, request, basePacket, sender );
        }

        private void deliverToHandler( Handler handler, Request2 request, PacketInfo basePacket, IpAndPort sender ) {
            if ( handler != null ) {
                // what is the received packet's command, and arg1 0 marks success. The sender
                // address goes into the data bundle under the key shown.
                Message message = handler.obtainMessage( basePacket.getCommand() );
                message.arg1 = 0;
                message.obj = new Object[] { basePacket, request.payload };
                message.getData().putParcelable( "MBN.SENDER.IP+PORT", sender );
                handler.sendMessage( message );
            }
        }
    }

    void deliver( PacketInfo packet ,Request2 request, IpAndPort sender ) {
        // Null packets are ignored, while a null request is queued and later discarded. Offer on
        // this unbounded queue returns true.
        if( packet!=null ) {
            Object[] delivery = {packet, request, sender };
            if (deliveryQueue.offer(delivery)) {
                synchronized (lock) {
                    lock.notify();
                }
            }
        }
    }

    /**
     * Transport errors are ignored here, and pending requests stay mapped.
     */
    void onTransportError() {
    }

    void failRequest( Request2 request ) {
        if ( request != null ) {
            // Sends the same failure message as cancelAll, for one request. Because the mapping is
            // removed, later replies to it reach no handler.
            Handler handler = removeHandler( request );
            if ( handler != null ) {
                Message message = handler.obtainMessage( request.payload.getCommand() );
                message.arg1 = -1;
                message.obj = new Object[]{null, request.payload };
                handler.sendMessage( message );
            }
        }
    }

}
