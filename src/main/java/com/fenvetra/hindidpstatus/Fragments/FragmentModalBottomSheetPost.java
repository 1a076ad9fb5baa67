package com.fenvetra.hindidpstatus.Fragments;

import android.app.Dialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.View;
import android.widget.LinearLayout;

import com.fenvetra.hindidpstatus.R;

/**
 * Bottom sheet of Post with two pickers, image and video. The host activity starts the picker,
 * so Post.onActivityResult gets the result: 1002 is the video pick, Image_Request_Code the image.
 */
public class FragmentModalBottomSheetPost extends BottomSheetDialogFragment {
    LinearLayout imageUpload;
    LinearLayout videoUpload;
    int Image_Request_Code = 200;
    int Video_Request_Code = 1002;

    @Override
    public void setupDialog(final Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(getContext(), R.layout.fragment_bottomsheet_post, null);
        dialog.setContentView(contentView);

        imageUpload = (LinearLayout) contentView.findViewById(R.id.image_button);
        videoUpload = (LinearLayout) contentView.findViewById(R.id.video_button);

        imageUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                getActivity().startActivityForResult(Intent.createChooser(intent, "Please Select Image"), Image_Request_Code);
                dialog.dismiss();
            }
        });
        videoUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The media store gives the file path (DATA column) that Post resolves for a video.
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
                getActivity().startActivityForResult(Intent.createChooser(intent, "Please Select Video"), Video_Request_Code);
                dialog.dismiss();
            }
        });
    }
}
