/*
 * Reads a UDP stream from the host and port of a URI, reporting transfer events to its base class.
 * open binds a socket to that address and joins the group when the address is multicast; read
 * hands out one received datagram across as many calls as the caller's buffer needs; close leaves
 * the group, closes the socket and reports the end of transfer only if open had succeeded. open
 * must come before read, since read uses the socket it sets.
 */
package unnamed;

import android.net.Uri;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.SocketTimeoutException;

public final class UdpDataSource extends AbstractTransferSource {
    public final int timeoutMs;
    /**
     * Reused for every datagram; DatagramSocket.receive cuts a datagram longer than 2000 bytes to
     * this size.
     */
    public final byte[] packetBuffer;
    public final DatagramPacket packet;
    public Uri uri;
    public DatagramSocket socket;
    public MulticastSocket multicastSocket;
    public InetAddress address;
    public boolean opened;
    /**
     * Bytes of the current datagram not yet returned; 0 means the next read receives a new one.
     */
    public int packetRemaining;

    public UdpDataSource(int timeoutMs) {
        super(true);
        this.timeoutMs = timeoutMs;
        this.packetBuffer = new byte[2000];
        this.packet = new DatagramPacket(this.packetBuffer, 0, 2000);
    }

    @Override
    public long open(DataSpec request) throws DatagramSourceException {
        this.uri = request.uri;
        String host = this.uri.getHost();
        // A URI without a host throws NullPointerException here.
        host.getClass();
        int port = this.uri.getPort();
        checkListeners();
        try {
            InetAddress byName = InetAddress.getByName(host);
            this.address = byName;
            InetSocketAddress inetSocketAddress = new InetSocketAddress(byName, port);
            if (byName.isMulticastAddress()) {
                MulticastSocket multicastSocket = new MulticastSocket(inetSocketAddress);
                this.multicastSocket = multicastSocket;
                multicastSocket.joinGroup(byName);
                this.socket = this.multicastSocket;
            } else {
                this.socket = new DatagramSocket(inetSocketAddress);
            }
            // Receives give up after timeoutMs, which read reports as code 2002.
            this.socket.setSoTimeout(this.timeoutMs);
        } catch (SecurityException e) {
            // Security failures map to code 2006 and other I/O failures to 2001.
            throw new DatagramSourceException(e, 2006);
        } catch (IOException e) {
            throw new DatagramSourceException(e, 2001);
        }
        this.opened = true;
        onTransferStart(request);
        // Returns -1 rather than a byte count.
        return -1L;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws DatagramSourceException {
        // A zero-length request returns at once without waiting for a datagram.
        if (length == 0) {
            return 0;
        }
        // receive overwrites packetBuffer, so a new datagram is fetched only after the old one has
        // been fully copied out.
        if (this.packetRemaining == 0) {
            try {
                this.socket.receive(this.packet);
            } catch (SocketTimeoutException e) {
                throw new DatagramSourceException(e, 2002);
            } catch (IOException e) {
                throw new DatagramSourceException(e, 2001);
            }
            int packetLength = this.packet.getLength();
            this.packetRemaining = packetLength;
            bytesTransferred(packetLength);
        }
        int packetLength = this.packet.getLength();
        int remaining = this.packetRemaining;
        int count = Math.min(remaining, length);
        // Copies from where the last read stopped: for a 1500-byte datagram and 1000-byte reads,
        // the first call copies bytes 0 to 999 and the second copies 1000 to 1499, returning 500.
        System.arraycopy(this.packetBuffer, packetLength - remaining, buffer, offset, count);
        this.packetRemaining -= count;
        return count;
    }

    @Override
    public Uri getUri() {
        return this.uri;
    }

    @Override
    public void close() {
        this.uri = null;
        MulticastSocket multicastSocket = this.multicastSocket;
        if (multicastSocket != null) {
            try {
                InetAddress inetAddress = this.address;
                inetAddress.getClass();
                multicastSocket.leaveGroup(inetAddress);
            } catch (IOException ignored) {
            }
            this.multicastSocket = null;
        }
        DatagramSocket datagramSocket = this.socket;
        if (datagramSocket != null) {
            datagramSocket.close();
            this.socket = null;
        }
        this.address = null;
        this.packetRemaining = 0;
        // The opened flag makes transferEnded fire once, and not at all if open failed.
        if (this.opened) {
            this.opened = false;
            transferEnded();
        }
    }
}
