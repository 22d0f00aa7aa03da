/*
 * Builds a new RtmpDataSource on each createDataSource call and attaches the stored
 * TransferListener to it, skipping that step when the listener is null.
 */
package unnamed;

public final class MediaDataSourceFactory implements DataSource.Factory {

    public final TransferListener transferListener;

    public MediaDataSourceFactory(TransferListener listener) {
        this.transferListener = listener;
    }

    @Override
    public RtmpDataSource createDataSource() {
        RtmpDataSource dataSource = new RtmpDataSource();
        if (transferListener != null) {
            dataSource.addTransferListener(transferListener);
        }
        return dataSource;
    }
}
