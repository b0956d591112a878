/*
 * Shows a grid of catalog images and opens BackgroundActivity with the one that is clicked.
 * onCreate fills imageList from the arguments before any view exists. onViewCreated hands that
 * list to a PhotoCardAdapter whose click callback builds the Intent, choosing the extra key by
 * isFrame.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.dravonex.R;
import com.dravonex.ui.activity.BackgroundActivity;
import com.dravonex.ui.view.AutoFitRecyclerView;

import java.util.ArrayList;

/**
 * The images of a catalog (argument bg_image_res, EditorData JSON) or the one image of
 * img_file_path, in a grid; a click opens the editor with it as background or, with is_frame,
 * as frame.
 */
public final class SignUpFragment extends BaseFragment {
    private AutoFitRecyclerView listAllImage;
    /**
     * Starts as an empty list, so missing arguments, or JSON that yields no EditorData or no image
     * list, leave an empty grid rather than a null.
     */
    private ArrayList<CatalogImage> imageList = new ArrayList<>();
    private boolean isFrame;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // A missing is_frame reads as false, so images open as backgrounds by default.
            isFrame = args.getBoolean("is_frame");
            String json = args.getString("bg_image_res");
            String path = args.getString("img_file_path");
            // The JSON argument wins; img_file_path is read only when bg_image_res is absent.
            if (json != null) {
                EditorData data = new Gson().fromJson(json, EditorData.class);
                if (data != null && data.getImageList() != null) {
                    imageList = data.getImageList();
                }
            } else if (path != null) {
                CatalogImage image = new CatalogImage();
                // The single local file serves as both thumbnail and full image, each given as a
                // file URI.
                image.setThumbnailImg(FileUtils.toFileUri(path));
                image.setCompressedImg(FileUtils.toFileUri(path));
                imageList.add(image);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_catalog_image, container, false);
        listAllImage = (AutoFitRecyclerView) view.findViewById(R.id.listAllImage);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PhotoCardAdapter adapter = new PhotoCardAdapter(getActivity(), new ImageLoader(getActivity().getApplicationContext()), imageList);
        adapter.clickListener = new ResultCallback() {
            @Override
            public void onResult(int result) {
            }

            @Override
            public void onResult(int result, String message) {
                // Only the (int, String) callback acts, and only for a non-empty string. For
                // example, with is_frame true the message a.png goes out as the extra frame_image,
                // and otherwise as bg_image.
                if (message != null && message.length() > 0) {
                    Intent intent = new Intent(getActivity(), BackgroundActivity.class);
                    intent.putExtra(isFrame ? "frame_image" : "bg_image", message);
                    startActivity(intent);
                }
            }

            @Override
            public void onResult(int result, Object arg) {
            }
        };
        listAllImage.setAdapter(adapter);
    }
}
