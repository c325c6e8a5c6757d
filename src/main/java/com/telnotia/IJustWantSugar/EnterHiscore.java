package com.telnotia.IJustWantSugar;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Takes a name for a top-ten score, given as the int extra "score", and saves it into the
 * high-score table that Surface reads: "score0".."score9" and "name0".."name9", highest first.
 */
public class EnterHiscore extends Activity {
	int score;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enter_hiscore);

		score = getIntent().getIntExtra("score", 0);
		((TextView) findViewById(R.id.score)).setText(getString(R.string.your_score, score));

		findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				save();
			}
		});
	}

	// inserts the entry below any equal scores, moves the lower ones down and drops the last
	void save() {
		String name = ((EditText) findViewById(R.id.name)).getText().toString().trim();
		if (name.length() == 0)
			name = "---"; // the table's mark for no name

		SharedPreferences hiscores = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		int place = 0;
		while (place < 10 && hiscores.getInt("score" + place, 0) >= score)
			place++;

		SharedPreferences.Editor hiscores_editor = hiscores.edit();
		for (int i = 9; i > place; i--) {
			hiscores_editor.putInt("score" + i, hiscores.getInt("score" + (i - 1), 0));
			hiscores_editor.putString("name" + i, hiscores.getString("name" + (i - 1), "---"));
		}
		if (place < 10) {
			hiscores_editor.putInt("score" + place, score);
			hiscores_editor.putString("name" + place, name);
		}
		hiscores_editor.apply();
		finish();
	}
}
