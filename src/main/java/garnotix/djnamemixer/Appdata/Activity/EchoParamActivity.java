/*
 * Lets the user pick one echo setting from a list, stores the chosen label as a string in
 * SoundSettings, then closes. The intent extra "pp" selects which setting. It sets the heading and
 * decides whether rows come from the in_out_gain string array (types 1, 2 and 4) or from generated
 * numbers 100 to 1900. It also picks which SoundSettings field the check mark is compared with and
 * a tap writes to. getItemCount and onBindViewHolder test the same types, so the row count matches
 * the list being indexed.
 */
package garnotix.djnamemixer.Appdata.Activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import garnotix.djnamemixer.R;

import java.util.ArrayList;

import unnamed.SoundSettings;

public class EchoParamActivity extends AppCompatActivity {
    public RelativeLayout backButton;
    public RecyclerView recyclerView;
    public TextView headingText;
    public EchoParamsAdapter adapter;
    /**
     * Filled in onCreate with "100", "110" and so on up to "1900": (1900 − 100) / 10 + 1 = 181
     * entries. These are used for the delay type and for any type outside 1, 2 and 4.
     */
    public ArrayList<String> gainValues = new ArrayList<>();
    /**
     * Stays -1 when the extra is missing. That value gets the decay heading but the numeric list,
     * and on tap it writes SoundSettings.decay.
     */
    public int paramType = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_echo_param);
        recyclerView = findViewById(R.id.recyclerView);
        backButton = findViewById(R.id.back);
        headingText = findViewById(R.id.headingMain);
        int gainVal = 100;
        while (gainVal <= 1900) {
            this.gainValues.add("" + gainVal);
            gainVal += 10;
        }
        // 1 = in gain, 2 = out gain, 3 = delay, anything else = decay
        this.paramType = getIntent().getIntExtra("pp", -1);
        // Type 4 and any unlisted value both land in the last branch and show the decay heading.
        if (this.paramType == 1) {
            this.headingText.setText(getString(R.string.in_gain));
        } else if (this.paramType == 2) {
            this.headingText.setText(getString(R.string.out_gain));
        } else if (this.paramType == 3) {
            this.headingText.setText(getString(R.string.delay));
        } else {
            this.headingText.setText(getString(R.string.decay));
        }
        this.adapter = new EchoParamsAdapter();
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        this.recyclerView.setAdapter(this.adapter);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EchoParamActivity.this.finish();
            }
        });
    }

    public class EchoParamsAdapter extends RecyclerView.Adapter<EchoParamsAdapter.EchoParamViewHolder> {
        private EchoParamsAdapter() {
        }

        @Override
        public EchoParamViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new EchoParamViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_items, null));
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onBindViewHolder(final EchoParamViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            // Alternates row backgrounds: positions 1, 3, 5 and so on get the translucent colour,
            // and even positions get white.
            if (position % 2 == 1) {
                holder.rowLayout.setBackgroundColor(EchoParamActivity.this.getResources().getColor(R.color.AquaGreenTrans));
            } else {
                holder.rowLayout.setBackgroundColor(EchoParamActivity.this.getResources().getColor(R.color.white));
            }
            // Must test the same types as getItemCount; if the two disagreed, position could run
            // past the end of whichever list is read here.
            if (EchoParamActivity.this.paramType == 1 || EchoParamActivity.this.paramType == 2 || EchoParamActivity.this.paramType == 4) {
                holder.titleText.setText(EchoParamActivity.this.getResources().getStringArray(R.array.in_out_gain)[position]);

            } else {
                holder.titleText.setText(EchoParamActivity.this.gainValues.get(position));
            }
            // Selection is matched by text: the tick shows when the stored field equals the row
            // label exactly, e.g. a stored delay of "250" ticks the row at position 15 (100 + 15 ×
            // 10). equals is called on the stored field, so that field must be non-null when rows
            // are bound.
            if (EchoParamActivity.this.paramType == 1) {
                if (SoundSettings.inGain.equals(holder.titleText.getText().toString())) {
                    holder.checkIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.checkIcon.setVisibility(View.GONE);
                }
            } else if (EchoParamActivity.this.paramType == 2) {
                if (SoundSettings.outGain.equals(holder.titleText.getText().toString())) {
                    holder.checkIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.checkIcon.setVisibility(View.GONE);
                }
            } else if (EchoParamActivity.this.paramType == 3) {
                if (SoundSettings.delay.equals(holder.titleText.getText().toString())) {
                    holder.checkIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.checkIcon.setVisibility(View.GONE);
                }
            } else if (SoundSettings.decay.equals(holder.titleText.getText().toString())) {
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.checkIcon.setVisibility(View.GONE);
            }
            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap writes the row's displayed text, so a stored value is always one of
                    // the labels and matches again on the next bind. Type 4 and any other value
                    // fall through to decay.
                    if (EchoParamActivity.this.paramType == 1) {
                        SoundSettings.inGain = holder.titleText.getText().toString();
                        EchoParamActivity.this.finish();
                    } else if (EchoParamActivity.this.paramType == 2) {
                        SoundSettings.outGain = holder.titleText.getText().toString();
                        EchoParamActivity.this.finish();
                    } else if (EchoParamActivity.this.paramType == 3) {
                        SoundSettings.delay = holder.titleText.getText().toString();
                        EchoParamActivity.this.finish();
                    } else {
                        SoundSettings.decay = holder.titleText.getText().toString();
                        EchoParamActivity.this.finish();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns the string array's length for types 1, 2 and 4 and 181 otherwise, mirroring
            // the branch in onBindViewHolder.
            if (EchoParamActivity.this.paramType == 1 || EchoParamActivity.this.paramType == 2 || EchoParamActivity.this.paramType == 4) {
                return EchoParamActivity.this.getResources().getStringArray(R.array.in_out_gain).length;
            }
            return EchoParamActivity.this.gainValues.size();
        }

        public class EchoParamViewHolder extends RecyclerView.ViewHolder {
            public RelativeLayout rowLayout;
            public TextView titleText;
            public ImageView thumbIcon, checkIcon;

            @SuppressLint("WrongConstant")
            public EchoParamViewHolder(View itemView) {
                super(itemView);

                rowLayout = itemView.findViewById(R.id.rel);
                titleText = itemView.findViewById(R.id.pretv);
                checkIcon = itemView.findViewById(R.id.ticked);
                thumbIcon = itemView.findViewById(R.id.img);
                thumbIcon.setVisibility(View.GONE);

            }
        }
    }
}
