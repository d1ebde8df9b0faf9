package service;

import com.renvozo.aiphoto.aiphotography.bean.PhotosListDto;

/** The detail page's photo work. */
public interface PhotoDetailService {
    /** Saves the photo to the device's pictures; the result is told on screen. */
    void savePhoto(PhotosListDto photo);
}
