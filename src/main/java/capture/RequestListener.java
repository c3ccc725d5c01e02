/*
 * Turns a capture request's progress into a single completion. The first of the five overridden
 * events (start, completion, failure, sequence completion or abort) sets the future to null. Later
 * events call set again, which the completer ignores because it is already done. The future
 * therefore shows only that something happened, not which event it was or whether the capture
 * failed.
 */
package capture;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;

/** Completes its future (with null) at the first callback that starts or ends its request. */
public final class RequestListener extends CameraCaptureSession.CaptureCallback {
    public final int kind;
    public final concurrent.Future future = new concurrent.Future();

    public RequestListener(int kind) {
        this.kind = kind;
    }

    private void done() {
        future.completer.set(null);
    }

    @Override
    public void onCaptureStarted(CameraCaptureSession s, CaptureRequest r, long timestamp, long frame) {
        done();
    }

    @Override
    public void onCaptureCompleted(CameraCaptureSession s, CaptureRequest r, TotalCaptureResult result) {
        done();
    }

    @Override
    public void onCaptureFailed(CameraCaptureSession s, CaptureRequest r, CaptureFailure failure) {
        done();
    }

    @Override
    public void onCaptureSequenceCompleted(CameraCaptureSession s, int sequenceId, long frame) {
        done();
    }

    @Override
    public void onCaptureSequenceAborted(CameraCaptureSession s, int sequenceId) {
        done();
    }
}
