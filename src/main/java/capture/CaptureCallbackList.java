/*
 * Fans out camera2 capture-session events. Each of the eight overridden events goes to every
 * callback in the list, in list order, with the same arguments.
 */
package capture;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCaptureSession.CaptureCallback;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.view.Surface;

import java.util.ArrayList;
import java.util.List;

/** Hands every callback to each of its callbacks in list order. */
public final class CaptureCallbackList extends CaptureCallback {
    /**
     * This field is public and mutable, so entries added or removed through it take effect from
     * the next event. It must not be changed from inside a callback while an event is being
     * forwarded, because the ArrayList iterator would then throw ConcurrentModificationException.
     */
    public final List<CaptureCallback> callbacks;

    public CaptureCallbackList(List<CaptureCallback> callbacks) {
        // The list is copied, so later changes to the caller's list do not reach this one.
        this.callbacks = new ArrayList<>(callbacks);
    }

    @Override
    public void onCaptureStarted(CameraCaptureSession s, CaptureRequest r, long timestamp, long frame) {
        // A callback that throws stops the loop, and the callbacks after it miss that event; the
        // same holds for each forwarding method below.
        for (CaptureCallback c : callbacks) c.onCaptureStarted(s, r, timestamp, frame);
    }

    @Override
    public void onReadoutStarted(CameraCaptureSession s, CaptureRequest r, long timestamp, long frame) {
        for (CaptureCallback c : callbacks) c.onReadoutStarted(s, r, timestamp, frame);
    }

    @Override
    public void onCaptureProgressed(CameraCaptureSession s, CaptureRequest r, CaptureResult partial) {
        for (CaptureCallback c : callbacks) c.onCaptureProgressed(s, r, partial);
    }

    @Override
    public void onCaptureCompleted(CameraCaptureSession s, CaptureRequest r, TotalCaptureResult result) {
        for (CaptureCallback c : callbacks) c.onCaptureCompleted(s, r, result);
    }

    @Override
    public void onCaptureFailed(CameraCaptureSession s, CaptureRequest r, CaptureFailure failure) {
        for (CaptureCallback c : callbacks) c.onCaptureFailed(s, r, failure);
    }

    @Override
    public void onCaptureSequenceCompleted(CameraCaptureSession s, int sequenceId, long frame) {
        for (CaptureCallback c : callbacks) c.onCaptureSequenceCompleted(s, sequenceId, frame);
    }

    @Override
    public void onCaptureSequenceAborted(CameraCaptureSession s, int sequenceId) {
        for (CaptureCallback c : callbacks) c.onCaptureSequenceAborted(s, sequenceId);
    }

    @Override
    public void onCaptureBufferLost(CameraCaptureSession s, CaptureRequest r, Surface target, long frame) {
        for (CaptureCallback c : callbacks) c.onCaptureBufferLost(s, r, target, frame);
    }
}
