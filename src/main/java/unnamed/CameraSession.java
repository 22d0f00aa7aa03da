/*
 * A camera contract that attaches and detaches use cases and exposes its config, an output buffer
 * and release. The default getControl returns whatever getCameraControl returns.
 */
package unnamed;

import java.util.Collection;

public interface CameraSession extends CameraBase, CameraUseCase.StateListener {
    @Override
    default CameraControlBase getControl() {
        return getCameraControl();
    }

    void attachUseCases(Collection<CameraUseCase> useCases);

    void detachUseCases(Collection<CameraUseCase> useCases);

    InternalCameraControl getCameraControl();

    CameraConfig getConfig();

    ObservableValue<Object> getOutputBuffer();

    PendingResult<Void> release();
}
