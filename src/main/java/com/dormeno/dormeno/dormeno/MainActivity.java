/*
 * Counts button taps and keeps the count as decimal text in an app-private file so it survives
 * restarts. onCreate binds the views and loads the stored count once into value, the progress bar
 * and the label, then installs two click handlers. The push handler increments and saves, and from
 * 100000 on shows a finish message and a second background; reset saves 0 and restores the first
 * look. Each handler fills the label by reading the file back, so saving must come first.
 */
package com.dormeno.dormeno.dormeno;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.FileOutputStream;

public class MainActivity extends AppCompatActivity {

    Button button_Push,reset_Button;
    TextView count_up_Text;
    String text = "0";
    String fileName = "file.txt";

    /**
     * Current count, shared by both handlers and replaced by the stored count when the file holds
     * text.
     */
    Integer value = 0;
    /**
     * Cleared after a successful load, so that block runs at most once per instance.
     */
    Boolean run = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ProgressBar myProgressBar=findViewById(R.id.progressBar);
        myProgressBar.setProgress(value);
        myProgressBar.setScaleY(3f);

        ConstraintLayout layout = findViewById(R.id.constraintLayout);
        layout.setBackgroundResource(R.drawable.background);

        count_up_Text = findViewById(R.id.count_up_Text);
        button_Push = findViewById(R.id.button_Push);
        reset_Button = findViewById(R.id.reset_Button);

        //load the saved value, if any
        if(run && !readFile(fileName).isEmpty()){
            // On first launch no file exists, so readFile returns empty and value stays 0. The
            // content must be a plain integer like "42" or parseInt throws.
            value  = Integer.parseInt(readFile(fileName));
            count_up_Text.setText(readFile(fileName));

            myProgressBar.setProgress(value);
            myProgressBar.setScaleY(3f);

            run = !run;
        }

        button_Push.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                value++;
                saveFile(fileName,value.toString());

                TextView finish_Text = findViewById(R.id.text_finish);

                // Checked after the increment: a tap taking 99999 to 100000 triggers it, and later
                // taps reapply it.
                if(value >= 100000){

                    finish_Text.setTextSize(30f);
                    finish_Text.setText("Congrats.\nGreat waste of time...");
                    ConstraintLayout layout = findViewById(R.id.constraintLayout);
                    layout.setBackgroundResource(R.drawable.background2);

                }

                ProgressBar myProgressBar=findViewById(R.id.progressBar);

                myProgressBar.setProgress(value);
                myProgressBar.setScaleY(3f);

                // Shows the file read back, which keeps the older count if the save failed.
                count_up_Text.setText(readFile(fileName));

            }

        });

        reset_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                value  = 0;

                saveFile(fileName, value.toString());

                TextView finish_Text = findViewById(R.id.text_finish);
                finish_Text.setText("");

                ProgressBar myProgressBar=findViewById(R.id.progressBar);

                myProgressBar.setProgress(value);

                count_up_Text.setText(readFile(fileName));

                ConstraintLayout layout = findViewById(R.id.constraintLayout);
                layout.setBackgroundResource(R.drawable.background);

            }
        });
    }


    //Save function
    public void saveFile(String fileName, String toSave){
        try {
            // MODE_PRIVATE replaces earlier content, so the file holds only the latest count.
            FileOutputStream saveFile =openFileOutput(fileName,MODE_PRIVATE);
            saveFile.write(toSave.getBytes());
            saveFile.close();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this,"Can't save value to storage.",Toast.LENGTH_SHORT).show();
        }
    }

    //Read file
    public String readFile(String fileName){
        String valueToLoad;
        try {
            FileInputStream openFile = openFileInput(fileName);
            byte[] data = new byte[openFile.available()];
            openFile.read(data);
            openFile.close();
            valueToLoad = new String(data);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a missing file, gives a long toast and an empty string, which
            // onCreate treats as no saved count.
            Toast.makeText(this,"Reach 100000!.",Toast.LENGTH_LONG).show();
            valueToLoad = "";
        }
        return valueToLoad;
    }

}
