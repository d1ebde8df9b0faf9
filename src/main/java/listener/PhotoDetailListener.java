/*
 * Implemented by a photo detail page so its fragments can ask it to open the share panel, a detail
 * dialog at a list position, or the photo list.
 */
package listener;

import com.renvozo.aiphoto.aiphotography.bean.AIMyPhotographyResponseListDto;
import com.renvozo.aiphoto.aiphotography.bean.PhotosListDto;
import com.renvozo.aiphoto.bean.IAIPhotoMaterialBean;
import java.util.List;

/** What a detail page's fragments open on the page. */
public interface PhotoDetailListener {
    void showSharePanel(IAIPhotoMaterialBean data, AIMyPhotographyResponseListDto dto, PhotosListDto photosListDto);

    void showDetailDialog(int position, List<PhotosListDto> photosListDtos);

    void openPhotoList();
}
