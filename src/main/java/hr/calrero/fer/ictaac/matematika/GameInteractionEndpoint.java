/*
 * Callbacks for refreshing the fragment, adding tasks, god mode and answering the current step.
 */
package hr.calrero.fer.ictaac.matematika;

public interface GameInteractionEndpoint
{
	void refreshFragment();
	void addTask();
	void godMode();
	void offerAnswerForCurrentStep(int answer);

}
