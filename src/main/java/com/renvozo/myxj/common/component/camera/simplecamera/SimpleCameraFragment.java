package com.renvozo.myxj.common.component.camera.simplecamera;

import androidx.fragment.app.Fragment;

import com.renvozo.myxj.common.component.camera.delegater.CameraDelegater;

/** Camera fragment base; its hosts tell the preview's aspect ratio. */
public abstract class SimpleCameraFragment extends Fragment {
    public interface CameraHost {
        CameraDelegater.AspectRatioEnum getCurrentRatio();
    }

    public interface CameraRatioProvider {
        CameraDelegater.AspectRatioEnum getCurrentRatio();
    }
}
