/*
 * Lists audio files given as path strings in a RecyclerView and lets each row be shared, renamed,
 * deleted or played. Each row shows the file name, upper-cased extension, last-modified date and
 * size, and each row's listeners are wired up at bind time. Deleting or renaming goes through an
 * AlertDialog and, when the host is Show_All_Music_Activity, ends with its Refresh call. Tapping a
 * row opens a player dialog whose views are stored in instance fields. The prepare listener calls
 * setVideoProgress, and the play/pause button and the poller it starts read those same fields.
 */
package com.lordevel.bluetoothMicspeaker.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lordevel.bluetoothMicspeaker.Classe.audioPathprefs;
import com.lordevel.bluetoothMicspeaker.R;
import com.lordevel.bluetoothMicspeaker.UI.Show_All_Music_Activity;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Adapter_Show_Audio_File extends RecyclerView.Adapter<Adapter_Show_Audio_File.MyViewHolder> {
/**
 * The most recent player dialog; showDialog replaces it on every call.
 */
AlertDialog alertDialog;
    /**
     * True while playback counts as running: set on prepare and resume, cleared on pause and
     * completion, and read by the play/pause toggle.
     */
    boolean  clicked=true;
    Activity context;
    ArrayList<String> file_list;
    /**
     * Overwritten on every bind, so it holds the last bound row's path; the click handlers read
     * file_list by position instead.
     */
    String File_Path;
    View dialogView;
VideoView videoView;
    FloatingActionButton play_pauseButton;
    SeekBar mp3seekBar;
    TextView current, total,titleName;
    Button btnClose;
    /**
     * Both in milliseconds, as returned by the VideoView.
     */
    double current_pos, total_duration;
    LottieAnimationView anim;
    FrameLayout videoViewWrapper;

    /**
     * The list is kept by reference, not copied, so getItemCount and every handler see later
     * changes to it.
     */
    public Adapter_Show_Audio_File(ArrayList<String> file_list, Activity context) {
        this.file_list = file_list;
        this.context = context;
        audioPathprefs.init(context);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // For a path like "/sdcard/Rec/song.mp3", the title becomes "song.mp3" and the extension
        // "MP3".
        File_Path = file_list.get(position);
        // With no slash, lastIndexOf gives -1, so the whole path is used as the name.
        String fileName = File_Path.substring(File_Path.lastIndexOf("/") + 1);
        holder.textView_title.setText(fileName);


        // With no dot anywhere, this is the whole path; a dot only in a folder name yields the
        // text after that dot.
        String extension = File_Path.substring(File_Path.lastIndexOf(".") + 1);
        holder.text_ext.setText(extension.toUpperCase());

        File s_file = new File(file_list.get(position));
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
        String last_date = sdf.format(new Date(s_file.lastModified()));
        holder.text_date.setText(last_date);

        // Integer division truncates to whole kilobytes, so a 900-byte file shows "0 KB".
        int file_size = (int) (s_file.length() / 1024);
        // Above 1024 KB the size shows in MB with up to two decimals: 2,621,440 bytes gives 2560
        // KB and then "2.5 MB". Exactly 1024 KB still shows as "1024 KB".
        if (file_size > 1 * 1024) {
            double MB = file_size;
            DecimalFormat df = new DecimalFormat("#0.##");
            MB = MB / 1024;
            holder.txt_size.setText(df.format(MB) + " " + "MB");
        } else {
            double KB = file_size;
            DecimalFormat df = new DecimalFormat("#0.##");
            holder.txt_size.setText(df.format(KB) + " " + "KB");
        }

        // Each listener captures the position from this bind; if items shift without a rebind, it
        // reads whatever now sits at that index.
        holder.Option_Menu_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String file_path = file_list.get(position);
                Open_menu(holder, position, file_path);

            }
        });

        // The row, its title and its extension label all open the same player dialog.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(position);
            }
        });
        holder.textView_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(position);
            }
        });
        holder.text_ext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(position);
            }
        });

    }


    /**
     * The menu item ids decide the action, and the path for sharing is captured when the menu
     * opens.
     */
    private void Open_menu(MyViewHolder holder, int position, String File_path) { //for menu popup
        PopupMenu popup = new PopupMenu(context, holder.Option_Menu_Btn);
        popup.inflate(R.menu.option_menu);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.delete) {
                    Open_Dialog_For_Dlt(position);
                } else if (id == R.id.rename) {
                    Open_Dialog_For_Update(position);
                } else if (id == R.id.share) {
                    Share(File_path);
                }
                return false;
            }
        });
        popup.show();
    }

    private void Share(String filePath) {
        // getUriForFile needs a FileProvider declared with the authority packageName + ".provider"
        // that covers this file's folder; otherwise it throws IllegalArgumentException.
        Uri path = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(filePath));
        Intent intent2 = new Intent(Intent.ACTION_SEND);
        intent2.setType("audio/*");
        // Without this read grant, the receiving app could not open the content URI.
        intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent2.putExtra(Intent.EXTRA_SUBJECT, "Share File");
        intent2.putExtra(Intent.EXTRA_STREAM, path);
        context.startActivity(Intent.createChooser(intent2, "share:"));
    }


    /**
     * Nothing happens if the file no longer exists. Otherwise the toast appears only when deletion
     * succeeds, but the refresh runs either way.
     */
    private void Open_Dialog_For_Dlt(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Delete");
        builder.setMessage(context.getString(R.string.areYouSureDelete));
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                File file = new File(file_list.get(position));
                if (file.exists()) {
                    if (file.delete())
                        Toast.makeText(context, context.getString(R.string.deleted), Toast.LENGTH_SHORT).show();
                    if (context instanceof Show_All_Music_Activity)
                        ((Show_All_Music_Activity)context).Refresh();

                }
            }
        });
        builder.setNegativeButton("No", null);
        builder.show();

    }


    private void Open_Dialog_For_Update(final int position) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Update?");
        builder.setMessage("Update title!");
        final EditText Title = new EditText(context);
        // Only the capitalisation flag is set, without a text class.
        Title.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

        // The name is split so only the base name can be edited; the dialog re-attaches the
        // extension itself.
        String filePath = file_list.get(position);
        String fileName = new File(filePath).getName();
        // A leading dot does not count as an extension (indexOf > 0), so ".nomedia" stays whole.
        // "song.live.mp3" splits into "song.live" and ".mp3".
        if (fileName.indexOf(".") > 0) {
            fileName = fileName.substring(0, fileName.lastIndexOf("."));
        }
        // The extension keeps its dot, and is empty when the name has none.
        String ext = new File(filePath).getName().substring(fileName.length());
        Title.setText(fileName);

        builder.setView(Title);
        builder.setCancelable(true);
        builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The trimmed input plus the saved extension forms the new name in the same
                // folder: entering "demo" for "/x/song.mp3" targets "/x/demo.mp3".
                String newname = Title.getText().toString().trim();
                File from = new File(file_list.get(position));
                String path = from.getAbsoluteFile().getParent();
                String to = path + "/" + newname + ext;
                File target = new File(to);
                // Another file of that name is never replaced, and the message shows only on success.
                if ((!target.exists() || to.equalsIgnoreCase(from.getAbsolutePath())) && from.renameTo(target))
                    Toast.makeText(context, context.getString(R.string.nameUpdated), Toast.LENGTH_SHORT).show();
                // The host refresh runs whether or not the rename succeeded.
                if (context instanceof Show_All_Music_Activity)
                    ((Show_All_Music_Activity)context).Refresh();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        final AlertDialog dialog = builder.create();
        dialog.show();
        // The window background is set once the dialog has been created and shown.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.white);

    }

    @Override
    public int getItemCount() {
        return file_list.size();
    }


    /**
     * Looks up each row's views once, so binding only sets text and listeners.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textView_title, text_ext, txt_size, text_date;
        ImageView Option_Menu_Btn,imageView;

        public MyViewHolder(View itemView) {
            super(itemView);
            textView_title = itemView.findViewById(R.id.title);
            text_ext = itemView.findViewById(R.id.ext);
            txt_size = itemView.findViewById(R.id.size);
            text_date = itemView.findViewById(R.id.date);

            imageView=itemView.findViewById(R.id.image);
            Option_Menu_Btn = itemView.findViewById(R.id.menu_btn);
        }
    }
    /**
     * Each call inflates a new player layout and reassigns the shared view fields that
     * setVideoProgress and the listeners below use.
     */
    private void showDialog(int position) {
        dialogView = context.getLayoutInflater().inflate(R.layout.player_layout, null);
        alertDialog = new AlertDialog.Builder(context).create();
        videoView = dialogView.findViewById(R.id.videoView);
        current = dialogView.findViewById(R.id.current);
        total = dialogView.findViewById(R.id.total);
        btnClose = dialogView.findViewById(R.id.btnClose);
        anim= dialogView.findViewById(R.id.anim);
        titleName = dialogView.findViewById(R.id.titleName);
        play_pauseButton = dialogView.findViewById(R.id.play_pauseButton);
        videoViewWrapper = dialogView.findViewById(R.id.videoViewWrapper);
        mp3seekBar = dialogView.findViewById(R.id.mp3seekBar);
        alertDialog.setView(dialogView);


        if (alertDialog != null) {
            alertDialog.show();

            // The stored path is parsed as a URI and handed to the VideoView, which prepares it
            // asynchronously.
            videoView.setVideoURI(Uri.parse(file_list.get(position)));
            String fileName = new File(file_list.get(position)).getName();
            titleName.setText(fileName);
            // Playback, the looping animation and progress tracking all start only after
            // preparation, when getDuration returns the real length.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                        @Override
                        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                        }
                    });
                    videoView.start();
                    clicked = true;
                    anim.playAnimation();
                    anim.loop(true);
                    setVideoProgress();
                }
            });
            // Stopping the loop lets the current animation cycle end. Clearing the flag with the
            // play icon means the next tap takes the resume branch and calls start() again.
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    anim.loop(false);
                    clicked = false;
                    play_pauseButton.setImageDrawable(context.getResources().getDrawable(R.drawable.white_play));
                }
            });
            play_pauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag, not the player's own state, decides which branch runs, so it must
                    // stay in step with the pause and start calls.
                    if (clicked == true) {
                        clicked = false;
                        play_pauseButton.setImageDrawable(context.getResources().getDrawable(R.drawable.white_play));
                        videoView.pause();
                        anim.pauseAnimation();

                    } else {
                        clicked = true;
                        play_pauseButton.setImageDrawable(context.getResources().getDrawable(R.drawable.white_pause));
                        anim.playAnimation();
                        anim.loop(true);

                        videoView.start();
                    }
                }
            });

            // Dismissing the dialog ends the progress poll, because the poll only reposts while
            // the dialog is showing.
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
        }
    }

    /**
     * Shows total and current time, then polls every 100 ms, while this dialog shows, to move the
     * seek bar. Max and progress are both in milliseconds.
     */
    public void setVideoProgress() {
        // Reads the start position and full duration, which is known once the prepare listener
        // calls this method.
        current_pos = videoView.getCurrentPosition();
        total_duration = videoView.getDuration();
        //display video duration
        total.setText(timeConversion((long) total_duration));
        current.setText(timeConversion((long) current_pos));

        // Seek bar units are milliseconds, so a 3-minute file gets a max of 180000.
        mp3seekBar.setMax((int) total_duration);
        final Handler handler = new Handler();
        // Captured locally so the poll checks the dialog that existed when it began, even if
        // alertDialog is later replaced.
        final AlertDialog dialog = alertDialog;
        // Every 100 ms the runnable updates the time label and the bar.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!videoView.isPlaying()) {
                        current_pos = 0;
                    }
                    // If this throws IllegalStateException, the catch skips the repost, and
                    // polling stops for good.
                    current_pos = videoView.getCurrentPosition();
                    current.setText(timeConversion((long) current_pos));
                    mp3seekBar.setProgress((int) current_pos);
                    // Reposting only while showing is the single exit condition for the loop.
                    if (dialog.isShowing())
                        handler.postDelayed(this, 100);
                } catch (IllegalStateException ed) {
                    ed.printStackTrace();

                }
            }
        }, 100);
        // Only releasing the thumb seeks, so a drag sends one seekTo with the final progress
        // rather than one per step.
        mp3seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                current_pos = seekBar.getProgress();
                videoView.seekTo((int) current_pos);
            }
        });
    }

    /**
     * Formats milliseconds as mm:ss, or hh:mm:ss once there is at least one hour. For example,
     * 3,725,000 ms gives 1 h, 2 min and 5 s, so "01:02:05", and 65,000 ms gives "01:05".
     */
    public String timeConversion(long ms) {
        int time = (int) ms;
        int Hours = time / (1000 * 60 * 60);
        // The modulo keeps minutes within 0–59 once whole hours are taken out.
        int Mins = time / (1000 * 60) % 60;
        // The remainder within the current minute, divided by 1000, gives whole seconds, with
        // milliseconds dropped.
        int Secs = time % (1000 * 60) / 1000;

        String convert = "";
        if (Hours > 0) {
            convert = String.format("%02d:%02d:%02d", Hours, Mins, Secs);
        } else {
            convert = String.format("%02d:%02d", Mins, Secs);
        }
        return convert;
    }
}
