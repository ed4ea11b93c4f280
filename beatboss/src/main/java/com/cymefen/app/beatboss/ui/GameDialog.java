/*
 * Builds and shows the game's modal dialogs: level success, level failed, pause, exit confirmation
 * and deposit. Each dialog is a scene layer that is built lazily once and cached in a static
 * field. show() adds a dialog's layer to the scene held by the activity's listener and records it
 * in the static instance, and dismiss() removes that layer and clears instance. Buttons share
 * static click listeners that dismiss whichever dialog is current and then post a JmMailbox
 * message. The success dialog hands off to the deposit dialog, which shows the success dialog
 * again when it is dismissed.
 */
package com.cymefen.app.beatboss.ui;

import android.view.KeyEvent;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Forever;
import com.badlogic.gdx.scenes.scene2d.actions.MoveBy;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.cymefen.app.beatboss.GameLevel;
import com.cymefen.app.beatboss.GameListener;
import com.cymefen.app.beatboss.sprite.JmGdxButton;
import com.cymefen.app.jmgdx.game.JmGdxLayer;
import com.cymefen.app.jmgdx.game.JmGdxSprite;
import com.cymefen.app.jmgdx.game.NumberDisplay;
import com.cymefen.app.jmgdx.texture.JmGdxTextureAtlas;
import com.cymefen.app.jmgdx.texture.TextureFactory;
import com.cymefen.app.jmgdx.tools.JmMailbox;
import com.cymefen.app.jmgdx.tools.JmMailbox.JmMail;

public class GameDialog extends JmGdxLayer{
	/**
	 * Cached dialogs, each filled in by its getXxxDialog method on first use and cleared by
	 * init().
	 */
	private static GameDialog success = null;
	private static GameDialog fialed = null;
	private static GameDialog pause = null;
	private static GameDialog exit = null;
	private static GameDialog deposit = null;
	/**
	 * The dialog currently on screen, or null; every showXxx method does nothing while this is
	 * set, so at most one dialog shows at a time through them.
	 */
	private static GameDialog instance = null;

	/**
	 * Listeners are built lazily and shared by every dialog that has the matching button.
	 */
	private static ClickListener restartListener = null;
	private static ClickListener continueListener = null;
	private static ClickListener menuListener = null;
	private static ClickListener confirmExitListener = null;
	private static ClickListener cancelExitListener = null;
	private static ClickListener resumeListener = null;

	/**
	 * Taken from GameActivity.context when the dialog is constructed; if it is null, show() and
	 * dismiss() never touch a scene.
	 */
	private GameListener grandParent = null;

	/**
	 * These displays are set only on the success and deposit dialogs; showSuccessDialog and
	 * showDepositDialog dereference them directly.
	 */
	private NumberDisplay ndBase = null;
	private NumberDisplay ndTotal = null;
	private NumberDisplay ndLeftTime = null;
	private NumberDisplay ndLeftWeapon = null;

	/**
	 * Set only on the success dialog, where it is the continue button.
	 */
	private JmGdxButton defaultButton = null;

	private JmGdxSprite lowestBackground = null;
	public GameDialog() {
		// Centering the camera at half of the 480x800 size puts world (0,0) at the layer's
		// lower-left corner, so sprite positions such as (35, 248) are layer coordinates.
		super(480, 800, true);
		getCamera().position.set(240, 400, 0);
		if(GameActivity.context != null)
			grandParent = (GameListener) ((GameActivity)GameActivity.context)
			.getListener();
		// The field is still null when the constructor body runs, so every dialog gets the shared
		// "dialog" region as its first sprite, ahead of any sprites that subclasses and builders
		// add.
		if(lowestBackground == null) {
			JmGdxTextureAtlas atlas = TextureFactory.get().getPrepareAtlas("dailogPack");
			lowestBackground = new JmGdxSprite(atlas.findRegion("dialog"), 0 , 0);
			addSprite(lowestBackground);
		}
	}
	
	public static void init() {
		// Dropping the cached dialogs forces them to be rebuilt. The rebuilt dialogs pick up the
		// current GameActivity.context, so call this after that context is set.
		success = fialed = pause = exit = deposit = null; // a new activity builds its own
		getSuccessDialog();
		getDepositDialog();
		getFialedDialog();
		getPauseDialog();
		getExitDialog();
		// Cleared last, so no dialog from before the reset is treated as showing.
		instance = null;
	}

	public static GameDialog getSuccessDialog() {
		if (success == null) {
			success = new GameDialog() {
				JmGdxTextureAtlas atlas = TextureFactory.get().getPrepareAtlas("dailogPack");
				// These field initializers run after the GameDialog constructor, so the background
				// sprite is already in place.
				JmGdxButton depositButton = new JmGdxButton(atlas, "deposit", 364, 330);
				// endless up-and-down bounce for the deposit button
				Action repeat = Forever.$(Sequence.$(MoveBy.$(0, -3, 0.1f),
						MoveBy.$(0, 3, 0.1f)));

				@Override
				public void setNeed(Object obj) {
					depositButton.setClickListener(new ClickListener() {

						@Override
						public void click(Actor actor, float x, float y) {
							if(instance != null) {
								// Dismissing the success dialog first clears instance, so the
								// deposit dialog can become the current one.
								instance.dismiss();
							}
							// the deposit dialog reopens this dialog when it is dismissed
							getDepositDialog().setNeed(success);
							JmMailbox.get().send(JmMail.LOOK_DEPOSIT);
						}
					});
					depositButton.action(repeat);
					addSprite(depositButton);
				}

				@Override
				public void dismiss() {
					super.dismiss();
				}

				@Override
				protected void show() {
					super.show();
				}

			};
			// These sprites are built after the anonymous dialog exists, using the same atlases;
			// positions are in layer coordinates.
			JmGdxTextureAtlas atlas = TextureFactory.get().getPrepareAtlas("dailogPack");
			JmGdxTextureAtlas numAtlas = TextureFactory.get().getPrepareAtlas("buttonPack");
			JmGdxSprite background = new JmGdxSprite(atlas.findRegion("successDialog"), 35, 248);
			JmGdxButton restart = new JmGdxButton(atlas, "restart", 89, 268);
			JmGdxButton menu = new JmGdxButton(atlas, "menu", 203, 268);
			JmGdxButton dContinue = new JmGdxButton(atlas, "continue", 320, 268);
			NumberDisplay ndBase = new NumberDisplay(numAtlas, "numRed", 181, 419);
			NumberDisplay ndTotal = new NumberDisplay(numAtlas, "numRed", 181, 342);
			NumberDisplay ndLeftTime = new NumberDisplay(numAtlas, "numBlue", 413, 476);
			ndLeftTime.setSpace(1);
			NumberDisplay ndLeftWeapon = new NumberDisplay(numAtlas, "numBlue", 413, 429);
			ndLeftWeapon.setSpace(1);
			
			restart.setClickListener(getRestartListener());
			menu.setClickListener(getMenuListener());
			dContinue.setClickListener(getContinueListener());

			success.addSprite(background);
			success.addSprite(restart);
			success.addSprite(menu);
			success.addSprite(dContinue);
			// showSuccessDialog enables or disables this button according to the level.
			success.setDefaultButton(dContinue);
			
			success.setNdBase(ndBase);
			success.addSprite(ndBase);
			success.setNdTotal(ndTotal);
			success.addSprite(ndTotal);
			success.setNdLeftTime(ndLeftTime);
			success.addSprite(ndLeftTime);
			success.setNdLeftWeapon(ndLeftWeapon);
			success.addSprite(ndLeftWeapon);

			// Passing null only triggers the deposit-button setup; this dialog's setNeed ignores
			// the argument.
			success.setNeed(null);
		}

		return success;
	}

	public static GameDialog getFialedDialog() {
		if (fialed == null) {
			fialed = new GameDialog();
			JmGdxTextureAtlas atlas = TextureFactory.get().getPrepareAtlas("dailogPack");
			JmGdxTextureAtlas numAtlas = TextureFactory.get().getPrepareAtlas("buttonPack");
			JmGdxSprite background = new JmGdxSprite(atlas.findRegion("failedDialog"), 35, 248);
			JmGdxButton restart = new JmGdxButton(atlas, "restart", 93, 268);
			JmGdxButton menu = new JmGdxButton(atlas, "menu", 310, 268);
			NumberDisplay ndBase = new NumberDisplay(numAtlas, "numRed", 203, 419);
			NumberDisplay ndTotal = new NumberDisplay(numAtlas, "numRed", 203, 342);

			restart.setClickListener(getRestartListener());
			menu.setClickListener(getMenuListener());
			// These displays are set to 0 here and are never registered through setNdBase or
			// setNdTotal, so showFailedDialog leaves them unchanged.
			ndBase.setNumber(0);
			ndTotal.setNumber(0);
			fialed.addSprite(background);
			fialed.addSprite(restart);
			fialed.addSprite(menu);
			fialed.addSprite(ndBase);
			fialed.addSprite(ndTotal);

		}
		return fialed;
	}

	public static GameDialog getPauseDialog() {
		if (pause == null) {
			pause = new GameDialog() {
				
				@Override
				public boolean onKeyUp(int keycode) {
					
					boolean isDispose = false;
					// Back acts like tapping the back button: it resumes the game. Returning true
					// reports that only the back key is handled.
					if(keycode == KeyEvent.KEYCODE_BACK){
						isDispose = true;
						getResumeListener().click(null, 0, 0);
					}
					return isDispose;
				}
				
			};
			JmGdxTextureAtlas atlas = TextureFactory.get().getPrepareAtlas("dailogPack");
			JmGdxSprite background = new JmGdxSprite(atlas.findRegion("pauseDialog"), 84, 283);
			JmGdxButton restart = new JmGdxButton(atlas, "restart", 100, 318);
			JmGdxButton menu = new JmGdxButton(atlas, "menu", 199, 318);
			JmGdxButton resume = new JmGdxButton(atlas, "back", 298, 318);

			restart.setClickListener(getRestartListener());
			resume.setClickListener(getResumeListener());
			menu.setClickListener(getMenuListener());
			pause.addSprite(background);
			pause.addSprite(restart);
			pause.addSprite(menu);
			pause.addSprite(resume);
		}
		return pause;
	}

	public static GameDialog getExitDialog() {
		if (exit == null) {
			exit = new GameDialog() {
				@Override
				public boolean onKeyUp(int keycode) {
					
					boolean isDispose = false;
					// On this dialog, back behaves like cancel.
					if(keycode == KeyEvent.KEYCODE_BACK){
						isDispose = true;
						getCancelExitListener().click(null, 0, 0);
					}
					return isDispose;
				}
				
			};
			JmGdxTextureAtlas atlas = TextureFactory.get().getPrepareAtlas("dailogPack");
			JmGdxSprite background = new JmGdxSprite(atlas.findRegion("exitDialog"), 84, 283);
			JmGdxButton confirm = new JmGdxButton(atlas, "confirm", 124, 318);
			JmGdxButton cancel = new JmGdxButton(atlas, "cancel", 278, 318);

			confirm.setClickListener(getConfirmExitListener());
			cancel.setClickListener(getCancelExitListener());

			exit.addSprite(background);
			exit.addSprite(confirm);
			exit.addSprite(cancel);

		}
		return exit;
	}

	public static GameDialog getDepositDialog() {
		if (deposit == null) {
			deposit = new GameDialog() {
				// dialog to show again once this one is dismissed
				GameDialog dialog = null;
				
				@Override
				public boolean onKeyUp(int keycode) {
					
					boolean isDispose = false;
					if(keycode == KeyEvent.KEYCODE_BACK){
						isDispose = true;
						// Cancel dismisses the current instance, which is this dialog, so its
						// dismiss() below runs and the success dialog comes back.
						getCancelExitListener().click(null, 0, 0);
					}
					return isDispose;
				}
				
				@Override
				public void setNeed(Object obj) {
					// Only a GameDialog argument replaces the stored dialog; anything else,
					// including null, leaves it as it was.
					if (obj instanceof GameDialog) {
						dialog = (GameDialog) obj;
					}
				}

				@Override
				public void dismiss() {
					// super.dismiss() clears instance before dialog.show() sets it, so the
					// reopened dialog stays current. Reversing the two calls would leave instance
					// null.
					super.dismiss();
					if (dialog != null) {
						dialog.show();
						dialog = null;
					}
				}
				
			};
			JmGdxTextureAtlas atlas = TextureFactory.get().getPrepareAtlas("dailogPack");
			JmGdxTextureAtlas numAtlas = TextureFactory.get().getPrepareAtlas("buttonPack");
			JmGdxSprite background = new JmGdxSprite(atlas.findRegion("depositDialog"), 35, 265);
			JmGdxButton cancel = new JmGdxButton(atlas, "close", 383, 475);
			NumberDisplay ndBase = new NumberDisplay(numAtlas, "numRed", 181,419);
			NumberDisplay ndTotal = new NumberDisplay(numAtlas, "numRed", 181,332);

			// The close button uses the cancel-exit listener, which only dismisses the current
			// dialog.
			cancel.setClickListener(getCancelExitListener());
			deposit.addSprite(background);
			deposit.addSprite(cancel);
			deposit.setNdBase(ndBase);
			deposit.addSprite(ndBase);
			deposit.setNdTotal(ndTotal);
			deposit.addSprite(ndTotal);
		}
		return deposit;
	}

	/**
	 * Forwards the pause to each built dialog and to the current one. pause() has an empty body
	 * here, and none of the anonymous subclasses overrides it.
	 */
	public static void onPause() {
		if (success != null){
			success.pause();
		}
		if (fialed != null){
			fialed.pause();
		}
		if (exit != null){
			exit.pause();
		}
		if (pause != null){
			pause.pause();
		}
		if (deposit != null){
			deposit.pause();
		}
		if(instance != null) {
			instance.pause();
		}
	}

	/**
	 * As with onPause, this forwards to destroy(), whose body is empty here and is not overridden
	 * by the anonymous subclasses.
	 */
	public static void onDestroy() {
		if (success != null){
			success.destroy();
			
		}
		if (fialed != null){
			fialed.destroy();
			
		}
		if (exit != null){
			exit.destroy();
			
		}
		if (pause != null){
			pause.destroy();
			
		}
		if (deposit != null){
			deposit.destroy();
			
		}
		if(instance != null) {
			instance.destroy();
		}
	}

	public static ClickListener getRestartListener() {
		if (restartListener == null) {
			restartListener = new ClickListener() {

				@Override
				public void click(Actor actor, float x, float y) {
					// Dismisses whichever dialog is current, not necessarily the one that owns the
					// button, before the message is posted.
					instance.dismiss();
					JmMailbox.get().send(JmMail.RESTART_LEVEL);
				}
			};
		}
		return restartListener;
	}

	public static ClickListener getContinueListener() {
		if (continueListener == null) {
			continueListener = new ClickListener() {

				@Override
				public void click(Actor actor, float x, float y) {
					// Posted only from the success dialog's continue button, which
					// showSuccessDialog disables on the last level.
					instance.dismiss();
					JmMailbox.get().send(JmMail.ENTER_NEXT_LEVEL);
				}
			};
		}
		return continueListener;
	}

	public static ClickListener getMenuListener() {
		if (menuListener == null) {
			menuListener = new ClickListener() {

				@Override
				public void click(Actor actor, float x, float y) {
					instance.dismiss();
					JmMailbox.get().send(JmMail.TO_LEVEL_SELECT);
				}
			};
		}
		return menuListener;
	}

	public static ClickListener getCancelExitListener() {
		if (cancelExitListener == null) {
			cancelExitListener = new ClickListener() {

				@Override
				public void click(Actor actor, float x, float y) {
					// Sends no message; closing the dialog is the whole effect.
					instance.dismiss();
				}
			};
		}
		return cancelExitListener;
	}

	public static ClickListener getConfirmExitListener() {
		if (confirmExitListener == null) {
			confirmExitListener = new ClickListener() {

				@Override
				public void click(Actor actor, float x, float y) {
					// instance is cleared before EXIT_APP is posted.
					instance.dismiss();
					JmMailbox.get().send(JmMail.EXIT_APP);
				}
			};
		}
		return confirmExitListener;
	}

	public static ClickListener getResumeListener() {
		if (resumeListener == null) {
			resumeListener = new ClickListener() {

				@Override
				public void click(Actor actor, float x, float y) {
					// Used both by the pause dialog's button and by its back-key handler.
					instance.dismiss();
					JmMailbox.get().send(JmMail.RESUME_GAME);
				}
			};
		}
		return resumeListener;
	}

	public static void showSuccessDialog(int level, int base, int total, int leftTime, int leftWeapon) {
		
		if(instance == null) {
			GameDialog dialog = getSuccessDialog();
			// Continue stays enabled only while level < GameLevel.LEVEL_COUNT, so a level equal to
			// LEVEL_COUNT disables it.
			dialog.getDefaultButton().setEnable(level < GameLevel.LEVEL_COUNT);
			// All four numbers are written before show(), so the dialog appears with the new
			// scores.
			dialog.ndLeftTime.setNumber(leftTime);
			dialog.ndLeftWeapon.setNumber(leftWeapon);
			dialog.ndBase.setNumber(base);
			dialog.ndTotal.setNumber(total);
			dialog.show();
		}
	}

	public static void showFailedDialog() {
		if(instance == null) {
			GameDialog dialog = getFialedDialog();
			dialog.show();
		}
	}

	public static void showPauseDialog() {
		if(instance == null) {
			GameDialog dialog = getPauseDialog();
			dialog.show();
		}
	}

	public static void showExitDialog() {
		if(instance == null) {
			GameDialog dialog = getExitDialog();
			dialog.show();
		}
	}

	public static void showDepositDialog(int salary, int deposit) {
		
		if(instance == null) {
			GameDialog dialog = getDepositDialog();
			// The deposit dialog reuses the base and total displays for salary and deposit.
			dialog.ndBase.setNumber(salary);
			dialog.ndTotal.setNumber(deposit);
			dialog.show();
		}
	}

	protected void show() {
		// The dialog becomes visible and current only when there is a scene. Otherwise the call
		// changes nothing apart from the log line.
		if (grandParent != null && grandParent.getScene() != null) {
			setVisible(true);
			// The containment check stops a second add when a dialog is shown again without having
			// been removed, for example the success dialog reopened by the deposit dialog.
			if (!grandParent.getScene().containsLayer(this)) {
				grandParent.getScene().addLayer(this);
			}
			instance = this;
		}
		System.out.println("---------dialog show-------------");
	}

	public void dismiss() {
		// instance is cleared first, so the dialog counts as closed even when there is no scene to
		// remove the layer from.
		instance = null;
		setVisible(false);
		if (grandParent != null && grandParent.getScene() != null) {
			grandParent.getScene().removeLayer(this);
		}
	}

	/**
	 * No-op hook; the success and deposit subclasses override it to take their extra set-up data.
	 */
	public void setNeed(Object obj) {
	}

	public JmGdxButton getDefaultButton() {
		return defaultButton;
	}

	public void setDefaultButton(JmGdxButton defaultButton) {
		this.defaultButton = defaultButton;
	}

	public NumberDisplay getNdBase() {
		return ndBase;
	}

	public void setNdBase(NumberDisplay ndBase) {
		this.ndBase = ndBase;
	}

	public NumberDisplay getNdTotal() {
		return ndTotal;
	}

	public void setNdTotal(NumberDisplay ndTotal) {
		this.ndTotal = ndTotal;
	}

	public NumberDisplay getNdLeftTime() {
		return ndLeftTime;
	}

	public void setNdLeftTime(NumberDisplay ndLeftTime) {
		this.ndLeftTime = ndLeftTime;
	}

	public NumberDisplay getNdLeftWeapon() {
		return ndLeftWeapon;
	}

	public void setNdLeftWeapon(NumberDisplay ndLeftWeapon) {
		this.ndLeftWeapon = ndLeftWeapon;
	}

	@Override
	public void resume() {

	}

	@Override
	public void pause() {

	}

	public void destroy() {
	}

}
