/*
 * Builds a nine-slide onboarding walkthrough on the AppIntro library. After the base setup it
 * relabels the Done and Skip buttons from string resources. It then adds slides for addition,
 * subtraction, multiplication, the multiplication table, division and settings, with alternating
 * primary and accent backgrounds. Finally it configures navigation: Done closes the activity, Skip
 * is hidden and pages use a flow transition.
 */
package hr.calrero.fer.ictaac.matematika;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import com.github.paolorotolo.appintro.AppIntro;
import com.github.paolorotolo.appintro.AppIntroFragment;

public class Intro extends AppIntro
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{



		super.onCreate(savedInstanceState);


		// The cast lets the label come from string resources. It runs after super.onCreate, so the
		// inherited button fields are read only once the base class has set up the intro.
		AppCompatButton doneButton = (AppCompatButton)this.doneButton;
		doneButton.setText(R.string.done);
		AppCompatButton skipButton = (AppCompatButton)this.skipButton;
		skipButton.setText(R.string.skip);



		// Each slide takes a title, body text, a large icon and a background color. Backgrounds
		// alternate primary and accent, starting and ending on primary.
		AppIntroFragment slide1 = AppIntroFragment.newInstance(
			getResources().getString(R.string.weclome_title),
			getResources().getString(R.string.welcome_content),
			R.drawable.ic_coban_big,
			getResources().getColor(R.color.color_primary));


		addSlide(slide1);


		AppIntroFragment slide2 = AppIntroFragment.newInstance(
			getResources().getString(R.string.addition_title),
			getResources().getString(R.string.addition_content),
			R.drawable.ic_addition_big,
			getResources().getColor(R.color.color_accent));


		addSlide(slide2);


		AppIntroFragment slide3 = AppIntroFragment.newInstance(
			getResources().getString(R.string.subtraction_title),
			getResources().getString(R.string.subtraction_content),
			R.drawable.ic_subtraction_big,
			getResources().getColor(R.color.color_primary));


		addSlide(slide3);


		AppIntroFragment slide4 = AppIntroFragment.newInstance(
			getResources().getString(R.string.multiplication_title),
			getResources().getString(R.string.multiplication_content),
			R.drawable.ic_multiplication_big,
			getResources().getColor(R.color.color_accent));


		addSlide(slide4);


		AppIntroFragment slide5 = AppIntroFragment.newInstance(
			getResources().getString(R.string.multiplication_table_title),
			getResources().getString(R.string.multiplication_table_content),
			R.drawable.ic_multiplication_table_big,
			getResources().getColor(R.color.color_primary));


		addSlide(slide5);


		AppIntroFragment slide6 = AppIntroFragment.newInstance(
			getResources().getString(R.string.division_title),
			getResources().getString(R.string.division_content),
			R.drawable.ic_division_big,
			getResources().getColor(R.color.color_accent));


		addSlide(slide6);


		AppIntroFragment slide7 = AppIntroFragment.newInstance(
			getResources().getString(R.string.settings_title),
			getResources().getString(R.string.settings_content),
			R.drawable.ic_settings_big,
			getResources().getColor(R.color.color_primary));


		addSlide(slide7);


		// This second settings slide reuses the previous title and icon with a different body,
		// spreading the settings help over two pages.
		AppIntroFragment slide8 = AppIntroFragment.newInstance(
			getResources().getString(R.string.settings_title),
			getResources().getString(R.string.settings_content_2),
			R.drawable.ic_settings_big,
			getResources().getColor(R.color.color_accent));


		addSlide(slide8);


		AppIntroFragment lastSlide = AppIntroFragment.newInstance(
			getResources().getString(R.string.last_intro_slide_title),
			getResources().getString(R.string.last_intro_slide_content),
			R.drawable.ic_last_intro_slide_big,
			getResources().getColor(R.color.color_primary));


		addSlide(lastSlide);


		// Skip is hidden even though it was relabelled above, so Done is the exit offered on
		// screen.
		showSkipButton(false);
		showStatusBar(true);
		// Replaces the Done click handling so that pressing it just finishes this activity,
		// returning to whatever started it.
		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				Intro.this.finish();
			}
		});

		setGoBackLock(true);

		setNavBarColor(R.color.color_primary);
		// Applies the library's flow-style transition between pages.
		setFlowAnimation();






	}
}
