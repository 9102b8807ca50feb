/*
 * Runs the diary editing screen for one day. It wires the screen's buttons, loads the stored diary
 * for the parent activity's current calendar date into the text editor and photo view, and writes
 * or deletes it through the parent's DiaryManage. drawDiaryDay shows a day and fills currentBean
 * and photoFileName, which saveDiary, deleteDiary and checkSaveDiary then read. Moving to another
 * day first checks the year range and any unsaved edits, then changes the calendar shared with the
 * parent. The emoji and photo-source dialogs report the user's choice back through
 * onSelectedEmojiItem and onSelectedListViewItem.
 */
package jp.co.jallevan.android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

import jp.co.jallevan.android.bean.DiaryBean;
import jp.co.jallevan.android.db.DiaryManage;
import jp.co.jallevan.android.db.SQLiteHelper;
import jp.co.jallevan.android.galcalFree.R;
import jp.co.jallevan.android.utility.CheckSaveStateDialog;
import jp.co.jallevan.android.utility.CommonUtility;
import jp.co.jallevan.android.utility.EditStatus;
import jp.co.jallevan.android.utility.EmojiDialog;
import jp.co.jallevan.android.utility.EmojiDialogInterface;
import jp.co.jallevan.android.utility.EmojiEditText;
import jp.co.jallevan.android.utility.ListViewDialog;
import jp.co.jallevan.android.utility.ListViewDialogInterface;
import jp.co.jallevan.android.utility.PreferencesAppStatus;
import jp.co.jallevan.android.utility.ResourceUtility;

public class DiaryCreate implements
         ListViewDialogInterface,EmojiDialogInterface
{
    /**
     * Thumbnail height in dp. setDiaryPhoto converts it to pixels before passing it to the image
     * loaders.
     */
    private static final int IMAGEVIEW_HEIGHT = 150;

    /**
     * Owning activity. It supplies every view lookup, the shared current calendar and the
     * DiaryManage used for reads and writes.
     */
    private DiaryActivity parent = null;

    /**
     * Photo attached to the diary being edited, or null for none. drawDiaryDay resets it, and
     * getDiary, restored app status, setPhotoFileName or the back, delete and day-change buttons
     * change it. saveDiary copies it into storage.
     */
    private Uri photoFileName = null;

    /**
     * Stored diary for the shown date, or null when none exists. saveDiary uses it to choose
     * between update and insert, and the delete button does nothing while it is null.
     */
    private DiaryBean currentBean = null;

    // 表示中の日付（drawDiaryDayで表示した日）
    private String drawnDate = null;

    /**
     * Kept so that a second tap on the camera button while the list is showing does not open
     * another dialog. onSelectedListViewItem also reads the chosen position from it.
     */
    private ListViewDialog dialog = null;

    /**
     * Kept for the same single-instance check on the emoji button, and read by
     * onSelectedEmojiItem.
     */
    private EmojiDialog emojiDialog = null;

    /**
     * Result of the most recent checkSaveDiary call.
     */
    private EditStatus fixEditStatus = null;

    public Uri getPhotoFileName()
    {
        return photoFileName;
    }

    public void setPhotoFileName(final Uri photoFileName)
    {
        this.photoFileName = photoFileName;
    }

    public DiaryActivity getParent()
    {
        return parent;
    }

    public void setParent(final DiaryActivity parent)
    {
        this.parent = parent;
    }

    public DiaryCreate(final DiaryActivity parent)
    {
        this.parent = parent;
    }

    public EditStatus getFixEditStatus()
    {
        return fixEditStatus;
    }

    public void setFixEditStatus(final EditStatus fixEditStatus)
    {
        this.fixEditStatus = fixEditStatus;
    }

    public void setOriginalFont()
    {

    }

    /**
     * Returns whether moving the current date by addAmount days stays inside the diary year range.
     * It works on a clone, so the shared calendar is not moved. Example: on Dec 31 of the last
     * year listed in DiaryMain.DIARY_YEARS, addAmount +1 lands in the next year and gives false.
     * Only the sign of addAmount picks which bound is checked, so 0 always gives true.
     */
    public boolean isChangeCalendar(final int addAmount)
    {
        Calendar cl = (Calendar)parent.getCurrentCalendar().clone();
        cl.add(Calendar.DATE, addAmount);
        final int nextYear = cl.get(Calendar.YEAR);

        // 日記の年制限
        if ((addAmount < 0 && nextYear < DiaryMain.DIARY_YEARS[0])
            || (addAmount > 0
                && nextYear > DiaryMain.DIARY_YEARS[DiaryMain.DIARY_YEARS.length - 1]))
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * Drops the attached photo reference only; no file is touched here.
     */
    public void deleteTempDiaryPhoto()
    {
        photoFileName = null;
    }

    /**
     * Attaches all click handlers. The views must already exist: day and attachment buttons are
     * looked up on parent, while save, delete and back are looked up on the main tab activity.
     */
    public void setEvents()
    {
        // Captured so the anonymous listeners can register this object as the dialogs' callback
        // target.
        final DiaryCreate create = this;

        ImageButton emojiBtn = (ImageButton)parent
            .findViewById(R.id.diary_emoticon_btn);
        emojiBtn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                if (emojiDialog == null || emojiDialog.isShowing() == false)
                {
                    emojiDialog = new EmojiDialog(parent);
                    emojiDialog.setParent(create);
                    emojiDialog.setCallOfId(R.id.diary_emoticon_btn);
                    emojiDialog.showDialog();
                }

            }
        });

        ImageButton cameraBtn = (ImageButton)parent.findViewById(R.id.camera_btn);
        cameraBtn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                if (dialog == null || dialog.isShowing() == false)
                {
                    final String[] contents =
                        new String[] {parent.getString(R.string.photo_gallary),
                            parent.getString(R.string.photo_camera)};
                    dialog = new ListViewDialog(parent);
                    dialog.setParent(create);
                    dialog.showDialog(contents);

                }

            }
        });

        ImageButton prevBtn = (ImageButton)parent.findViewById(R.id.prev_day);
        prevBtn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Moving back first checks for unsaved edits. EDIT hands the decision to
                // CheckSaveStateDialog with the previous-day tab type; otherwise the temporary
                // photo is dropped, the date moves and the slide animation runs.
                if (isChangeCalendar(-1) == true)
                {
                    final EditStatus changeDay = checkSaveDiary();
                    if (changeDay == EditStatus.EDIT)
                    {
                        final CheckSaveStateDialog cssDialog =
                            new CheckSaveStateDialog(
                                parent, MainTabActivity.TabType.TAB_DIARIY_PRE);
                        cssDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        cssDialog.showDialog();
                    }
                    else
                    {
                        deleteTempDiaryPhoto();
                        changePrevCalendar();
                        parent.slideAnimation(DiaryActivity.DIRECTION_PREV);
                    }
                }
            }
        });

        ImageButton nextBtn = (ImageButton)parent.findViewById(R.id.next_day);
        nextBtn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Mirror of the previous-day handler, using +1 and the next-day tab type and
                // direction.
                if (isChangeCalendar(1) == true)
                {
                    final EditStatus changeDay = checkSaveDiary();
                    if (changeDay == EditStatus.EDIT)
                    {
                        final CheckSaveStateDialog cssDialog =
                            new CheckSaveStateDialog(
                                parent, MainTabActivity.TabType.TAB_DIARY_NEXT);
                        cssDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        cssDialog.showDialog();
                    }
                    else
                    {
                        deleteTempDiaryPhoto();
                        changeNextCalendar();
                        parent.slideAnimation(DiaryActivity.DIRECTION_NEXT);
                    }
                }

            }
        });

        Button saveBtn = (Button)MainTabActivity.getMainActivity()
            .findViewById(R.id.diary_save_btn);
        saveBtn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // saveDiary skips writing when both text and photo are empty, yet the screen still
                // returns to the list.
                saveDiary();
                parent.changeScreen(DiaryActivity.DIARY_SCREEN.DIARY_MAIN);
                parent.getDiaryMain().restoreListPosition();
            }
        });

        Button deleteBtn = (Button)MainTabActivity.getMainActivity()
            .findViewById(R.id.diary_delete_btn);
        deleteBtn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Only a diary already stored for this date can be deleted; the confirm dialog's
                // negative button just closes it.
                if (currentBean != null)
                {
                    CommonUtility.createConfirmDialog(
                        parent,
                        null,
                        parent.getString(R.string.diary_delete_confirm),
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dlg,
                                    int which)
                            {
                                deleteTempDiaryPhoto();
                                deleteDiary();
                                parent
                                    .changeScreen(DiaryActivity.DIARY_SCREEN.DIARY_MAIN);
                                parent.getDiaryMain().restoreListPosition();
                            }

                        },
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dlg,
                                    int which)
                            {
                            }
                        }).show();

                }

            }
        });

        Button backBtn = (Button)MainTabActivity.getMainActivity()
            .findViewById(R.id.diary_back_btn);
        backBtn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Leaves without saving; the typed text is not kept, only the photo reference is
                // cleared.
                deleteTempDiaryPhoto();
                parent.changeScreen(DiaryActivity.DIARY_SCREEN.DIARY_MAIN);
                parent.getDiaryMain().restoreListPosition();
            }
        });

    }

    private void drawHeader()
    {
        TextView dateText = (TextView)parent.findViewById(R.id.diary_day_date);
        final Date date = parent.getCurrentCalendar().getTime();
        dateText.setText(CommonUtility.getDateString(
            parent, date, CommonUtility.DATE_FORMAT_TYPE.DATE_YYYYMD));
    }

    /**
     * Order matters: drawnDate is recorded and photoFileName reset before getDiary. Without the
     * reset, a photo from the previous day would stay attached to a day that has none.
     * setDiaryContents then fills the editor from currentBean or falls back to the saved app
     * status.
     */
    public void drawDiaryDay()
    {
        Calendar calendar = parent.getCurrentCalendar();
        if (calendar == null)
        {
            Calendar.getInstance();
        }
        drawHeader();
        drawnDate = SQLiteHelper.dateToString(parent.getCurrentCalendar().getTime());
        photoFileName = null;
        getDiary();
        setDiaryContents();

    }

    /**
     * 他のタブで別の日が選ばれていれば、その日の日記を表示し直します
     */
    public void drawOtherDay()
    {
        // drawnDate starts null, so the first call always redraws, since equals(null) is false.
        if (SQLiteHelper.dateToString(parent.getCurrentCalendar().getTime()).equals(drawnDate) == false)
        {
            drawDiaryDay();
        }
    }

    public void changePrevCalendar()
    {
        // Mutates the calendar shared with parent in place and then redraws the new day.
        parent.setSlided(true);
        parent.getCurrentCalendar().add(Calendar.DATE, -1);
        drawDiaryDay();
    }

    public void changeNextCalendar()
    {
        parent.setSlided(true);
        parent.getCurrentCalendar().add(Calendar.DATE, +1);
        drawDiaryDay();
    }

    /**
     * Clears the editor and photo, then restores text and photo kept in PreferencesAppStatus, but
     * only when the last tab recorded was "Diary" and the saved date string equals the current
     * date. clearAll runs whenever a tab was recorded, matching date or not, so saved state is
     * used at most once. When isDisplayMesage is true and a photo is restored, the low-memory
     * alert is shown.
     */
    public void initializeDiary(boolean isDisplayMesage)
    {
        photoFileName = null;
        ((EmojiEditText)parent.findViewById(R.id.diary_edit_text)).setText("");
        setDiaryPhoto(null);

        PreferencesAppStatus status = new PreferencesAppStatus(
            MainTabActivity.getMainActivity().getApplicationContext());
        String lastTab = status.getStatusXmlTab();
        if (lastTab != null && "".equals(lastTab) == false)
        {
            if ("Diary".equals(lastTab) == true)
            {
                final String savedDate =
                    status.getStatusXmlDiaryDate();
                final Date date = parent.getCurrentCalendar().getTime();
                final String currentDate = SQLiteHelper.dateToString(date);
    
                if (savedDate.equals(currentDate) == true)
                {
                    postDiaryBody(status.getStatusXmlDiaryBody());
    
                    String photoUri = status.getStatusXmlDiaryPhotoUri();
                    if (photoUri != null && "".equals(photoUri) == false)
                    {
                        setPhotoFileName(Uri.parse(photoUri));
                        setDiaryPhoto(Uri.parse(photoUri));
                        
                        if (isDisplayMesage == true)
                        {
                            CommonUtility.alert(parent, parent.getResources().getString(
                                R.string.low_memory));
                        }
                    }
    
                }
            }
            status.clearAll();
        }
    }

    /**
     * Runs the text update later on this thread's Handler, after the current call has returned,
     * then calls exchangeEmoticon on the new text as setDiaryContents does.
     */
    private void postDiaryBody(final String save)
    {
        Handler handler = new Handler();
        handler.post(new Runnable()
        {
            public void run()
            {
                EmojiEditText edit = (EmojiEditText)parent
                    .findViewById(R.id.diary_edit_text);
                edit.setText(save);
                edit.exchangeEmoticon();
            }
        });
    }

    /**
     * With no stored diary this falls back to initializeDiary(true), which may restore unsaved
     * state. Otherwise it shows the stored text and photo, treating a null or the literal "null"
     * photo name as no photo.
     */
    private void setDiaryContents()
    {
        if (currentBean == null)
        {
            initializeDiary(true);
        }
        else
        {
            EmojiEditText edit = (EmojiEditText)parent
                .findViewById(R.id.diary_edit_text);
            edit.setText(currentBean.getCalContents());
            edit.exchangeEmoticon();

            String fname = currentBean.getPhotoName();
            if (fname != null && fname.equals("null") == false)
            {
                setDiaryPhoto(Uri.parse(currentBean.getPhotoName()));
            }
            else
            {
                setDiaryPhoto(null);
            }
        }

    }

    /**
     * The loader depends on whether the URI string contains the diary photo folder path: local
     * diary copies and gallery images are read by different ResourceUtility methods at the same
     * target height. A null URI clears the view. A non-null URI whose load returns null or throws
     * shows the photo_delete drawable instead. If the image view cannot be found, the camera_error
     * alert is shown.
     */
    public void setDiaryPhoto(final Uri fileUri)
    {

        ImageView iv = (ImageView)parent.findViewById(R.id.diary_photo);

        if (iv != null)
        {
            Bitmap bm = null;
            if (fileUri != null)
            {
                try
                {
                    if (fileUri.toString().indexOf(
                        ResourceUtility.getDiaryPhotoFolder()) != -1)
                    {
                        // 日記写真
                        bm = ResourceUtility.getThumbnailGallaryImageFromLocalFolder(
                            parent, fileUri, CommonUtility.convertDPtoPX(
                                parent,IMAGEVIEW_HEIGHT));
                    }
                    else
                    {
                        // ギャラリー画像はサムネイルを読み込む
                        bm = ResourceUtility.getThumbnailGallaryImage(
                            parent, fileUri, CommonUtility.convertDPtoPX(
                                parent,IMAGEVIEW_HEIGHT));
                    }
                }
                catch (Exception e)
                {
                    bm = null;
                }
            }
         
            if (fileUri != null && bm == null)
            {
                iv.setImageDrawable(parent.getResources()
                    .getDrawable(R.drawable.photo_delete));

            }
            else
            {
                iv.setImageBitmap(bm);
            }

        }
        else
        {
            CommonUtility.alert(parent, parent.getResources()
                .getString(R.string.camera_error));

        }

    }

    private void setScheduleContentsEmoji(final String emoticonCode)
    {
        EmojiEditText edit = (EmojiEditText)parent
            .findViewById(R.id.diary_edit_text);
        ResourceUtility.emoticonInsertToEditText(parent, edit, emoticonCode);

    }

    /**
     * Positions follow the order of the contents array built in the camera button handler: 0 is
     * the gallery entry and 1 the camera entry. The picker is started with request code 1 and
     * CameraPreviewActivity with request code 0, so the parent activity receives each result under
     * that code.
     */
    public void onSelectedListViewItem()
    {
        final int position = dialog.getSelectedItemPosition();
        switch(position)
        {
            case 0: // アルバムから選択
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_PICK);
                parent.startActivityForResult(intent, 1);
                break;

            case 1: // カメラから選択
                Intent cameraIntent = new Intent(parent,
                    CameraPreviewActivity.class);
                parent.startActivityForResult(cameraIntent, 0);
                break;
        }

    }

    /**
     * Inserts the chosen emoticon at the editor through ResourceUtility.
     */
    public void onSelectedEmojiItem()
    {
        final String emoticonFileName = emojiDialog.getSelectedFileName();
        setScheduleContentsEmoji(emoticonFileName);

    }


    /**
     * photoFileName is set only when the stored bean has a photo name (the literal "null" is none,
     * as in setDiaryContents), otherwise it keeps its current value.
     */
    private void getDiary()
    {
        // readDiaryMonth is called first so that getDateDiary finds the date among the loaded
        // month's entries.
        DiaryManage mng = parent.getDiaryManage();
        final Date date = parent.getCurrentCalendar().getTime();
        mng.readDiaryMonth(date);
        currentBean = mng.getDateDiary(date);
        if (currentBean != null && currentBean.getPhotoName() != null
            && currentBean.getPhotoName().equals("null") == false)
        {
            photoFileName = Uri.parse(currentBean.getPhotoName());
        }
    }

    /**
     * Returns null when the editor view cannot be found, otherwise its current text, possibly
     * empty.
     */
    public String getBody()
    {
        EditText editText = (EditText)parent
            .findViewById(R.id.diary_edit_text);
        String body = null;
        if (editText != null)
        {
            body = editText.getText().toString();

        }

        return body;
    }

    /**
     * Updates currentBean in place, or builds a new bean for insert, with the current date and
     * editor text. When a photo is attached, it is copied to the SD card if mounted, else to the
     * app folder, and the returned path is stored. A source already inside the diary photo folder
     * is deleted after the copy. The bean is written only if text or photo is non-empty, so a
     * stored diary cleared of both is not written; removal goes through the delete button.
     */
    private void saveDiary()
    {
        DiaryManage mng = parent.getDiaryManage();
        DiaryBean bean = null;
        if (currentBean == null)
        {
            bean = new DiaryBean();
            bean.setCalId(-1); // insert
        }
        else
        {
            bean = currentBean;
        }

        final Date date = parent.getCurrentCalendar().getTime();
        bean.setCalDate(SQLiteHelper.dateToString(date));

        EditText editText = (EditText)parent
            .findViewById(R.id.diary_edit_text);
        bean.setCalContents(editText.getText().toString());
        if (photoFileName != null)
        {
            boolean isExistDiaryFolder = false;
            if (photoFileName.toString().indexOf(
                ResourceUtility.getDiaryPhotoFolder()) != -1)
            {
                isExistDiaryFolder = true;
            }

            String saveFilePath = null;
            if (ResourceUtility.isSdCardMounted())
            {
                saveFilePath = ResourceUtility.writeImageFileToSDCard(
                    parent, photoFileName, isExistDiaryFolder);
            }
            else
            {
                saveFilePath = ResourceUtility.writeImageFileToAppFolder(
                    parent, photoFileName, isExistDiaryFolder);
            }
            bean.setPhotoName(saveFilePath);
            if (isExistDiaryFolder == true)
            {
                File sourceFile = new File(photoFileName.toString());
                sourceFile.delete();
            }
        }
        else
        {
            bean.setPhotoName(null);
        }

        if ((bean.getCalContents() != null
            && bean.getCalContents().equals("") == false)
            ||
            (photoFileName != null && photoFileName.toString().equals(
                "") == false))
        {
            // 内容or写真のどちらかがあれば保存
            mng.writeDiary(bean);
        }
    }

    private void deleteDiary()
    {
        DiaryManage mng = parent.getDiaryManage();
        if (currentBean != null)
        {
            mng.deleteDiary(currentBean);
        }
    }

    /**
     * Returns FIX when nothing needs saving and EDIT otherwise. With empty text, only the photo
     * decides. Example: stored photo name "a.jpg" and attached "a.jpg" gives FIX, while any other
     * attached photo, or a photo with no stored diary, gives EDIT. With non-empty text, only the
     * text is compared, so a changed photo alone does not give EDIT.
     */
    public EditStatus checkSaveDiary()
    {
        fixEditStatus = EditStatus.FIX;
        EditText editText = (EditText)parent
            .findViewById(R.id.diary_edit_text);
        String contents = editText.getText().toString();

        if (contents.length() == 0)
        {
            // 内容が（＝内容のみ）空の場合
            if (photoFileName != null)
            {
                // 写真だけ貼った場合
                if (currentBean == null)
                {
                    // 本来の予定にはなく写真だけを貼ってた場合
                    fixEditStatus = EditStatus.EDIT;
                }
                else
                {
                    // 元々保存してあったモノを設定してたかをチェック
                    String exPhotoName = currentBean.getPhotoName();
                    if (photoFileName.toString().equals(exPhotoName))
                    {
                        // 元々設定してあったもの＝編集なし
                        fixEditStatus = EditStatus.FIX;
                    }
                    else
                    {
                        // 元々設定してあった写真から変更したかも
                        fixEditStatus = EditStatus.EDIT;
                    }
                }
            }
            else
            {
                // 日記の内容、写真ともに空の場合は保存の必要なし
                fixEditStatus = EditStatus.FIX;
            }
        }
        else
        {

            // Re-reads the stored diary for the date and replaces currentBean, so this call
            // changes what saveDiary and the delete button later act on.
            DiaryManage mng = parent.getDiaryManage();
            final Date date = parent.getCurrentCalendar().getTime();
            currentBean = mng.getDateDiary(date);
            if (currentBean != null)
            {
                String exContents = currentBean.getCalContents();
                if (exContents.equals(contents))
                {
                    fixEditStatus = EditStatus.FIX;
                }
                else
                {
                    fixEditStatus = EditStatus.EDIT;
                }
            }
            else if (currentBean == null)
            {
                fixEditStatus = EditStatus.EDIT;
            }

        }

        return fixEditStatus;

    }


}
