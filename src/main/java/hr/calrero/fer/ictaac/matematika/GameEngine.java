/*
 * Contract for a game mode: generate tasks, draw the initial UI, build AnimatorSet animations for
 * steps and victory, and supply a TaskStep queue.
 */
package hr.calrero.fer.ictaac.matematika;

import android.animation.AnimatorSet;

import java.util.Queue;

public interface GameEngine
{
	Task generateNewAssigment();
	void initialUIDraw();
	AnimatorSet animateVictory();
	AnimatorSet generateCurrentTaskViews();
	AnimatorSet animateStepPreparation();
	AnimatorSet animateStepSolution();
	void afterAnimationStepSolution();
	void makeStep();
	void populateSpecificInitialPreferences();
	Queue<TaskStep> pseudoCode();
}
