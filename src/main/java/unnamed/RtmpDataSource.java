/*
 * Reads an RTMP stream for ExoPlayer through RtmpClient. open creates a client, connects it in
 * play mode and reports the transfer as started. read copies bytes and reports each amount
 * transferred, and close ends the transfer and releases the client. open returns -1 because the
 * stream length is unknown, and read needs open to have run first.
 */
package unnamed;

import android.net.Uri;

import net.butterflytv.rtmp_client.RtmpClient;

/**
 * Data source for RTMP streams, backed by {@link RtmpClient}.
 */
public final class RtmpDataSource extends BaseDataSource {

    static {
        // Runs once, when the class is loaded, to register this module's name with the library.
        ExoPlayerLibraryInfo.registerModule("goog.exo.rtmp");
    }

    public Uri uri;
    public RtmpClient rtmpClient;

    public RtmpDataSource() {
        super(/* isNetwork = */ true);
    }

    @Override
    public long open(DataSpec dataSpec) throws RtmpClient.RtmpIOException {
        transferInitializing(dataSpec);
        rtmpClient = new RtmpClient();
        rtmpClient.open(dataSpec.uri.toString(), /* isPublishMode = */ false);
        uri = dataSpec.uri;
        transferStarted(dataSpec);
        return -1L;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws RtmpClient.RtmpIOException {
        qo1.i(rtmpClient);
        int bytesRead = rtmpClient.read(buffer, offset, readLength);
        // -1 marks end of input and is passed on without counting any bytes.
        if (bytesRead == -1) {
            return -1;
        }
        bytesTransferred(bytesRead);
        return bytesRead;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public void close() {
        // A non-null uri means a transfer is open, so transferEnded is reported only once even if
        // close is called again or open never succeeded.
        if (uri != null) {
            uri = null;
            transferEnded();
        }
        if (rtmpClient != null) {
            rtmpClient.close();
            rtmpClient = null;
        }
    }
}
