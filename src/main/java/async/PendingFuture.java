package async;

import com.google.common.util.concurrent.ListenableFuture;

/** A future whose listeners run once it completes; every future name of the library is this type. */
public interface PendingFuture extends ListenableFuture<Object> {
}
