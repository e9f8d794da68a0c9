/*
 * Shows duplicate-file groups as a sectioned list, where each DuplicateFilesData is a section and
 * its FileListInfo entries are its children, and lets the user tick files for deletion. Tapping a
 * child row flips its checked flag and moves the running count and byte total held in
 * selected_file_count and total_size, which are pushed to the FileListListener. getDeleteListInfo
 * rebuilds both totals from the checked flags. A long press opens FileInfoDialog, which fills a
 * FileDetailsAdapter with the file's properties, and tapping the icon hands the file to another
 * app through a FileProvider URI. The static helpers resolve a media row id and its video
 * thumbnail path through MediaStore queries.
 */
package com.quaranor.systemcleaner.bc.duplicate.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.intrusoft.sectionedrecyclerview.SectionRecyclerViewAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quaranor.systemcleaner.bc.R;
import com.quaranor.systemcleaner.bc.duplicate.LittlePrincessClass;
import com.quaranor.systemcleaner.bc.duplicate.RimanHelper;
import com.quaranor.systemcleaner.bc.duplicate.classes.DuplicateFilesData;
import com.quaranor.systemcleaner.bc.duplicate.classes.FileListInfo;
import com.quaranor.systemcleaner.bc.duplicate.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Binds section headers with MasterSectionViewHolder and file rows with MasterChildViewHolder; the
 * row data is read back from array_duplicate_files by position rather than from the section and
 * child arguments the base adapter passes in.
 */
public class DuplicateFilesAdapter extends SectionRecyclerViewAdapter<DuplicateFilesData, FileListInfo, MasterSectionViewHolder, MasterChildViewHolder> {

    Animation push_animation;
    Typeface roboto_font_type, app_font_type;
    ArrayList<DuplicateFilesData> array_duplicate_files;
    ImageLoader image_loader;
    DisplayImageOptions image_loader_options;
    Context mContext;
    private LayoutInflater mInflater;
    FileListListener file_list_listener;

    /**
     * Running selection totals: the number of checked files and the sum of their lengths in bytes.
     * The row click handler keeps them in step, and getDeleteListInfo resets and recounts them.
     */
    int selected_file_count = 0;
    long total_size = 0;
    /**
     * Single-column projections used by the static MediaStore helpers: the thumbnail file path and
     * the media row id.
     */
    public static String[] thumbColumns = {MediaStore.Video.Thumbnails.DATA};
    public static String[] mediaColumns = {MediaStore.Video.Media._ID};

    /**
     * Receives the selection count and byte total after a row tap changes them or
     * getDeleteListInfo recounts them.
     */
    public interface FileListListener {
        abstract void setDeleteListInfo(int count, long total_size);
    }

    /**
     * Loads the press animation and both typefaces from assets once, so every bind reuses them
     * instead of reading assets per row.
     */
    public DuplicateFilesAdapter(Context context, ArrayList<DuplicateFilesData> duplicate_files_data) {
        super(context, duplicate_files_data);

        this.image_loader = ImageLoader.getInstance();
        this.mContext = context;
        this.array_duplicate_files = duplicate_files_data;
        mInflater = LayoutInflater.from(context);
        push_animation = AnimationUtils.loadAnimation(mContext, R.anim.button_push);
        roboto_font_type = Typeface.createFromAsset(mContext.getAssets(), RimanHelper.roboto_font_path);
        app_font_type = Typeface.createFromAsset(mContext.getAssets(), RimanHelper.app_font_path);

        // Initialises the shared ImageLoader instance with default settings before any row asks it
        // to display an image.
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(mContext);

        image_loader.init(config);

        // The same placeholder drawable covers loading, an empty URI and a failed load. EXIF
        // orientation is applied, and RGB_565 stores 2 bytes per pixel instead of the 4 of
        // ARGB_8888, halving thumbnail memory.
        image_loader_options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.exit_sample_loading)
                .showImageForEmptyUri(R.drawable.exit_sample_loading)
                .showImageOnFail(R.drawable.exit_sample_loading)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public MasterSectionViewHolder onCreateSectionViewHolder(ViewGroup sectionViewGroup, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.duplicate_list_header_item, sectionViewGroup, false);
        return new MasterSectionViewHolder(view);
    }

    @Override
    public MasterChildViewHolder onCreateChildViewHolder(ViewGroup childViewGroup, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.duplicate_list_item, childViewGroup, false);

        return new MasterChildViewHolder(view);
    }

    @Override
    public void onBindSectionViewHolder(final MasterSectionViewHolder sectionViewHolder, int sectionPosition, DuplicateFilesData section) {

        // The header row is shown only when this section's file list is empty; a section holding
        // files hides it, and so does any type outside 1 to 5.
        final DuplicateFilesData sections = this.array_duplicate_files.get(sectionPosition);
        if (sections.getFileListInfos().size() == 0) {
            sectionViewHolder.lin_section_main.setVisibility(View.VISIBLE);
            sectionViewHolder.txt_section_title.setTypeface(app_font_type);
            sectionViewHolder.txt_section_filesize.setTypeface(app_font_type);

            sectionViewHolder.txt_section_filesize.setText(AppUtils.bytes2String(sections.getLength()));

            // The type picks the title string, formatted with the section's count, and the icon: 1
            // image, 2 audio, 3 video, 4 document, 5 other.
            switch (sections.getType()) {
                case 1:
                    sectionViewHolder.txt_section_title.setText(mContext.getResources().getString(R.string.dup_image_detail, sections.getCount()));
                    sectionViewHolder.img_section_icon.setImageResource(R.drawable.image);
                    break;
                case 2:
                    sectionViewHolder.txt_section_title.setText(mContext.getResources().getString(R.string.dup_audio_detail, sections.getCount()));
                    sectionViewHolder.img_section_icon.setImageResource(R.drawable.music);
                    break;
                case 3:
                    sectionViewHolder.txt_section_title.setText(mContext.getResources().getString(R.string.dup_video_detail, sections.getCount()));
                    sectionViewHolder.img_section_icon.setImageResource(R.drawable.video);
                    break;
                case 4:
                    sectionViewHolder.txt_section_title.setText(mContext.getResources().getString(R.string.dup_document_detail, sections.getCount()));
                    sectionViewHolder.img_section_icon.setImageResource(R.drawable.doc);
                    break;
                case 5:
                    sectionViewHolder.txt_section_title.setText(mContext.getResources().getString(R.string.dup_other_detail, sections.getCount()));
                    sectionViewHolder.img_section_icon.setImageResource(R.drawable.other);
                    break;
                default:
                    sectionViewHolder.lin_section_main.setVisibility(View.GONE);
                    break;
            }

        } else {
            sectionViewHolder.lin_section_main.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindChildViewHolder(final MasterChildViewHolder childViewHolder, int sectionPosition, int childPosition, FileListInfo child) {

        try {

            // Rows of an empty section hide their header layout; otherwise every field below is
            // read from the list entry at sectionPosition and childPosition.
            ArrayList<FileListInfo> arlist = this.array_duplicate_files.get(sectionPosition).getFileListInfos();

            if (arlist.size() > 0) {

                try {

                    final String filepath = this.array_duplicate_files.get(sectionPosition).getFileListInfos().get(childPosition).getPath();
                    final String filetitle = this.array_duplicate_files.get(sectionPosition).getFileListInfos().get(childPosition).getName() + "." + this.array_duplicate_files.get(sectionPosition).getFileListInfos().get(childPosition).getExtension();

                    final String filesize = AppUtils.bytes2String(this.array_duplicate_files.get(sectionPosition).getFileListInfos().get(childPosition).getLength());

                    final boolean isselected = this.array_duplicate_files.get(sectionPosition).getFileListInfos().get(childPosition).isChecked();

                    childViewHolder.rel_child_header.setVisibility(View.VISIBLE);

                    childViewHolder.txt_title.setTypeface(app_font_type);
                    // Long file names are cut in the middle, so both the start of the name and its
                    // extension stay visible.
                    childViewHolder.txt_title.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                    childViewHolder.txt_details.setTypeface(app_font_type);
                    childViewHolder.txt_size.setTypeface(app_font_type);
                    childViewHolder.txt_title.setText(filetitle);
                    childViewHolder.txt_details.setText(filepath);
                    childViewHolder.txt_size.setText(filesize);
                    childViewHolder.chk_selected.setChecked(isselected);

                    int filetype = this.array_duplicate_files.get(sectionPosition).getFileListInfos().get(childPosition).getType();

                    switch (filetype) {
                        case 1:
                            try {
                                String file_path = "file:///" + this.array_duplicate_files.get(sectionPosition).getFileListInfos().get(childPosition).getPath();
                                image_loader.displayImage(file_path, childViewHolder.img_icon, image_loader_options);
                            } catch (Exception ex) {
                                childViewHolder.img_icon.setImageResource(R.drawable.image);
                            }
                            break;
                        case 2:
                            childViewHolder.img_icon.setImageResource(R.drawable.music);
                            break;
                        case 3:
                            try {
                                childViewHolder.img_icon.setImageResource(R.drawable.video);

                            } catch (Exception ex) {
                                ex.printStackTrace();
                                childViewHolder.img_icon.setImageResource(R.drawable.video);
                            }
                            break;
                        case 4:
                            childViewHolder.img_icon.setImageResource(R.drawable.doc);
                            break;
                        case 5:
                            childViewHolder.img_icon.setImageResource(R.drawable.other);
                            break;
                    }

                    // Flips the stored checked flag and the checkbox together, then moves the
                    // totals by this file's length. For example, with 3 files and 10,000 bytes
                    // selected, checking a 4,096-byte file gives 4 and 14,096, and unchecking it
                    // restores 3 and 10,000. The positions captured at bind time pick the entry at
                    // click time, and the listener is told only if one has been set.
                    childViewHolder.rel_child_main.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            boolean selected = array_duplicate_files.get(sectionPosition).getFileListInfos().get(childPosition).isChecked();

                            array_duplicate_files.get(sectionPosition).getFileListInfos().get(childPosition).setChecked(!selected);

                            childViewHolder.chk_selected.setChecked(!selected);
                            if (selected) {
                                selected_file_count -= 1;
                                total_size -= array_duplicate_files.get(sectionPosition).getFileListInfos().get(childPosition).getLength();
                            } else {
                                total_size += array_duplicate_files.get(sectionPosition).getFileListInfos().get(childPosition).getLength();
                                selected_file_count += 1;
                            }

                            if (file_list_listener != null) {
                                file_list_listener.setDeleteListInfo(selected_file_count, total_size);
                            }
                        }
                    });
                    // Returning false leaves the long press unconsumed after the details dialog
                    // opens.
                    childViewHolder.rel_child_main.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {

                            FileInfoDialog(array_duplicate_files.get(sectionPosition).getFileListInfos().get(childPosition));
                            return false;
                        }
                    });

                    childViewHolder.img_icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Builds a content URI through the FileProvider whose authority is the
                            // package name plus .provider, types it from the extension via
                            // getMimeType, and grants the receiving app read access to it.
                            // resolveActivity checks for a handler first, so when no app matches,
                            // an error toast appears instead of startActivity failing.
                            view.startAnimation(push_animation);

                            final String fileextension = array_duplicate_files.get(sectionPosition).getFileListInfos().get(childPosition).getExtension();

                            Intent intent = new Intent(Intent.ACTION_VIEW);

                            Uri uri = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider", new File(array_duplicate_files.get(sectionPosition).getFileListInfos().get(childPosition).getPath()));

                            intent.setDataAndType(uri, getMimeType(fileextension));
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                            if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                                mContext.startActivity(intent);
                            } else {
                                String errormsg = mContext.getString(R.string.no_application_err);
                                LittlePrincessClass.ShowErrorToast(mContext, errormsg);
                            }
                        }
                    });

                    if (childPosition < arlist.size()) {
                        childViewHolder.dividerBottom.setVisibility(View.VISIBLE);
                    }

                    childViewHolder.dividerBottom.setVisibility(View.GONE);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                childViewHolder.rel_child_header.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only swaps the list reference; the running totals keep their old values until
     * getDeleteListInfo recounts them.
     */
    public void setDataList(ArrayList<DuplicateFilesData> duplicate_files_data) {
        this.array_duplicate_files = duplicate_files_data;
    }

    /**
     * Looks up the MIME type for an extension given without a dot, such as pdf; an unknown
     * extension yields an empty string rather than null.
     */
    public String getMimeType(String extension) {
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        String type = mime.getMimeTypeFromExtension(extension);

        if (type == null) {
            type = "";
        }
        return type;
    }

    /**
     * Shows a cancelable dialog listing the file's details. The LinkedHashMap keeps insertion
     * order, so rows appear as Name, Size, Path, Date, MD5, Readable, Writable and Hidden. The
     * icon is chosen by comparing the file's type with the AppUtils.FileType values.
     */
    public void FileInfoDialog(final FileListInfo fileListInfo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_file_details, null);
        builder.setView(view);
        builder.setCancelable(true);

        TextView title = view.findViewById(R.id.dialog_detail_txt_title);
        RecyclerView recycler_view = view.findViewById(R.id.dialog_detail_recyclerview);
        ImageView img_icon = view.findViewById(R.id.dialog_detail_img_icon);
        Button btn_ok = view.findViewById(R.id.dialog_detail_btn_ok);

        if (fileListInfo.getType() == AppUtils.FileType.IMAGE.getFileType()) {
            img_icon.setImageResource(R.drawable.image);
        } else if (fileListInfo.getType() == AppUtils.FileType.AUDIO.getFileType()) {
            img_icon.setImageResource(R.drawable.music);
        } else if (fileListInfo.getType() == AppUtils.FileType.VIDEO.getFileType()) {
            img_icon.setImageResource(R.drawable.video);
        } else if (fileListInfo.getType() == AppUtils.FileType.DOC.getFileType()) {
            img_icon.setImageResource(R.drawable.doc);
        } else if (fileListInfo.getType() == AppUtils.FileType.OTHER.getFileType()) {
            img_icon.setImageResource(R.drawable.other);
        }

        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("Name", fileListInfo.getName() + "." + fileListInfo.getExtension());
        map.put("Size", AppUtils.bytes2String(fileListInfo.getLength()));
        map.put("Path", fileListInfo.getPath());
        map.put("Date", AppUtils.getDate(fileListInfo.getLastModified()));
        map.put("MD5", fileListInfo.getMD5());
        map.put("Readable", fileListInfo.isCanRead() ? "Yes" : "No");
        map.put("Writable", fileListInfo.isCanWrite() ? "Yes" : "No");
        map.put("Hidden", fileListInfo.isHidden() ? "Yes" : "No");

        recycler_view.setLayoutManager(new LinearLayoutManager(mContext));
        recycler_view.setHasFixedSize(true);
        FileDetailsAdapter adapter = new FileDetailsAdapter(mContext, map);
        recycler_view.setAdapter(adapter);

        title.setTypeface(app_font_type);
        btn_ok.setTypeface(app_font_type);

        final AlertDialog alertDialog = builder.create();

        alertDialog.show();

        // The handler captures the dialog created above, so OK can dismiss it.
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    public void setFileListListener(FileListListener obj) {
        this.file_list_listener = obj;
    }

    /**
     * Recomputes both totals from scratch by summing the lengths of every checked file across all
     * sections, then reports them. For example, checked files of 1,000 and 2,500 bytes give 2 and
     * 3,500. A listener must be set beforehand, because it is called here without a null check.
     */
    public void getDeleteListInfo() {
        total_size = 0;
        selected_file_count = 0;
        int sizeofduplicate = this.array_duplicate_files.size();
        for (int i = 0; i < sizeofduplicate; i++) {
            ArrayList<FileListInfo> filelist = this.array_duplicate_files.get(i).getFileListInfos();
            int sizeoffilelist = filelist.size();
            for (int j = 0; j < sizeoffilelist; j++) {

                boolean isselected = this.array_duplicate_files.get(i).getFileListInfos().get(j).isChecked();

                if (isselected) {
                    total_size += this.array_duplicate_files.get(i).getFileListInfos().get(j).getLength();
                    selected_file_count += 1;
                }
            }
        }

        file_list_listener.setDeleteListInfo(selected_file_count, total_size);
    }

    /**
     * Returns the file path of the MICRO_KIND video thumbnail for a media URI, or null when no
     * thumbnail row matches. getThumbnail is called first and its bitmap discarded, because it
     * blocks until MediaStore has a thumbnail for that id, so the query that follows can find it.
     */
    public static String getThumbnailPathForLocalFile(Activity context, Uri fileUri) {

        long fileId = getFileId(context, fileUri);

        MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(),
                fileId, MediaStore.Video.Thumbnails.MICRO_KIND, null);

        // managedQuery leaves the cursor's lifecycle to the Activity; the thumbnail row is
        // selected by a VIDEO_ID equal to the id from getFileId.
        Cursor thumbCursor = context.managedQuery(
                MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                thumbColumns, MediaStore.Video.Thumbnails.VIDEO_ID + " = "
                        + fileId, null, null);

        if (thumbCursor.moveToFirst()) {

            String thumbPath = thumbCursor.getString(thumbCursor
                    .getColumnIndex(MediaStore.Video.Thumbnails.DATA));

            return thumbPath;
        }

        return null;
    }

    /**
     * Reads the _ID column of the first row the URI returns, or 0 when it returns no rows; the id
     * is read with getInt, so it passes through int before being widened to long.
     */
    public static long getFileId(Activity context, Uri fileUri) {

        Cursor cursor = context.managedQuery(fileUri, mediaColumns, null,
                null, null);

        if (cursor.moveToFirst()) {

            int columnIndex = cursor
                    .getColumnIndexOrThrow(MediaStore.Video.Media._ID);

            int id = cursor.getInt(columnIndex);

            return id;
        }

        return 0;
    }
}
