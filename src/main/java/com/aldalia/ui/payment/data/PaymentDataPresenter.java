/*
 * Drives the payment entry screen of MainActivity. A payment button turns the typed amount into
 * pennies, fills in a generated description when none was typed, picks a paired card reader and
 * starts SaleProgressActivity; an OK result from that activity closes the screen. A separate
 * contactless check opens a Bluetooth session, passes the reader's capabilities to the view and
 * closes the session again. startChecks, loadData and finish form a pre-check chain: connect,
 * query and reset the reader on a background executor, compare the results against Config, show
 * the messages and launch ContactlessActivity. mStartInfo carries the transaction info between
 * these steps.
 */
package com.aldalia.ui.payment.data;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.aldalia.Constant;
import com.aldalia.core.Config;
import com.aldalia.core.MiuraApplication;
import com.aldalia.module.MiuraDevice;
import com.aldalia.module.bluetooth.BluetoothConnectionListener;
import com.aldalia.module.bluetooth.BluetoothDeviceType;
import com.aldalia.module.bluetooth.BluetoothModule;
import com.aldalia.transactions.StartTransactionInfo;
import com.aldalia.ui.base.BasePresenter;
import com.aldalia.ui.main.MainActivity;
import com.aldalia.ui.main.SaleProgressActivity;
import com.aldalia.ui.payment.check.PaymentPreChecksPresenter;
import com.aldalia.ui.payment.contactless.ContactlessActivity;
import com.dallemex.mpi.api.executor.MiuraManager;
import com.dallemex.mpi.api.listener.ApiGetDeviceInfoListener;
import com.dallemex.mpi.api.objects.BatteryData;
import com.dallemex.mpi.api.objects.Capability;
import com.dallemex.mpi.api.objects.SoftwareInfo;
import com.dallemex.mpi.enums.InterfaceType;
import com.dallemex.mpi.enums.ResetDeviceType;
import com.dallemex.mpi.enums.SystemLogMode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PaymentDataPresenter extends BasePresenter<MainActivity> {

	public static final String TAG = MainActivity.class.getSimpleName();
	/**
	 * Request codes used to tell the two launched activities apart in onActivityResult.
	 */
	private static final int REQUEST_PAYMENT = 10001;
	private static final int REQUEST_PRE_CHECKS = 10002;
	/**
	 * Replaced by startPreChecksActivity with the latest amount and description, and read later by
	 * onButtonFinishClicked.
	 */
	private StartTransactionInfo mStartInfo;
	/**
	 * Fixed at construction and sent as PAYMENT_TYPE to ContactlessActivity, independent of which
	 * payment button was pressed.
	 */
	private final Constant.mTransactionType mType;
	private static Logger LOGGER = LoggerFactory.getLogger( PaymentPreChecksPresenter.class );
	/**
	 * Last parsed amount, kept as a field so it outlives a single startPayment call.
	 */
	int	amountInPennies;

	public PaymentDataPresenter(MainActivity view, StartTransactionInfo startTransactionInfo, Constant.mTransactionType type){
		super(view);
		mStartInfo = startTransactionInfo;
		mType = type;
	}

	void onButtonPaymentMagClicked() {
		startPayment(Constant.mTransactionType.mag);
	}

	void onButtonPaymentChipClicked() {
		startPayment(Constant.mTransactionType.chip);
	}

	public void onButtonPaymentMagChipClicked() {
		startPayment(Constant.mTransactionType.magchip);
	}

	public void onButtonPaymentContactLess()
	{
		Log.e("PDPre: ","onButtonPaymentContactLess: called");
		startPayment(Constant.mTransactionType.contactless);

	}



	/**
	 * All four payment buttons end here and differ only in the type passed on to
	 * SaleProgressActivity.
	 */
	private void startPayment(Constant.mTransactionType type) {

		// Strips the currency sign and counts the amount in pennies, e.g. "£12.50" and "£12.5" give
		// 1250 pennies, "12" gives 1200. An empty or non-numeric result throws
		// NumberFormatException and is reported as an amount error below.
		String txt_total = getView().getAmount().replace(MiuraApplication.currencyCode.getSign(), "");

		try {
			 // rint rounds before the cast, so "0.29" gives 29 rather than the 28 that truncating
			 // 28.999999999999996 would give. Amounts beyond the int range are clamped by the cast
			 // rather than failing.
			 amountInPennies = (int) Math.rint(Double.parseDouble(txt_total) * 100);

			Log.e("PDP: ","Amount: " + amountInPennies);

			String descriptionData = getView().getDescription();	
			if (TextUtils.isEmpty(descriptionData)){
				// Generate description
				descriptionData = getDescriptionDataAsOptional();
			}

			// Also stores the found reader as BluetoothModule's selected device, which later
			// Bluetooth calls rely on.
			boolean isDeviceAvailable = checkDefaultDevice();

			if (isDeviceAvailable){
				// The progress indicator is dismissed on every path, including the error path
				// below, so it cannot be left spinning.
				getView().dismissPreChecksProgress();
			      startPreChecksActivity(type, amountInPennies, descriptionData);
				Log.e("PDPre: ","startPayment: called");
			}else{
				getView().showMsgNoDefaultDevice();
				getView().dismissPreChecksProgress();
			}

			
		} catch (NumberFormatException e) {
			// p/s: Cashier does not input amount
			getView().showAmountError();
			getView().dismissPreChecksProgress();
		}
	}

	/**
	 * Builds an eight-digit year-month-day string, an underscore and an unpadded random number, so
	 * the suffix ranges from 1 to 3 digits. Two calls on the same day can return the same value.
	 */
	public String getDescriptionDataAsOptional() {

		Date currentDate = Calendar.getInstance().getTime();

		// Convert cureentDate to String
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
		String dateString = format.format(currentDate);
		Log.e("Date",  dateString);
		Random r = new Random();
		// In range of 0 -> 998
		int randomNumber = r.nextInt(999);
		// Create description value manually
		String desc = dateString + "_" + randomNumber;
		Log.e("Description Data",  desc);
		return desc;
	}
	/**
	 * A reader saved as PED is preferred over one saved as POS; true means a device was found and
	 * set as selected, false means neither type is saved.
	 */
	public boolean checkDefaultDevice() {

		Log.e("PDPresenter ","checkDefaultDevice: Called");
		MiuraDevice device = BluetoothModule.getInstance().getDefaultSelectedDevice( getView(), BluetoothDeviceType.PED );
		if(device == null)
		{
			 device = BluetoothModule.getInstance().getDefaultSelectedDevice( getView(), BluetoothDeviceType.POS );
			if (device==null)
			{
				return false;
			}else{
				BluetoothModule.getInstance().setSelectedDevice(device);
				return true;
			}
		}else{
			BluetoothModule.getInstance().setSelectedDevice(device);
			return true;
		}

	}

	/**
	 * The type chosen by the button travels only in the PAYMENT_TYPE extra; the
	 * StartTransactionInfo is also kept in mStartInfo for onButtonFinishClicked.
	 */
	private void startPreChecksActivity(Constant.mTransactionType type, int checkAmount, String descriptionData) {


			// Store temporary data
			StartTransactionInfo info = new StartTransactionInfo(
					checkAmount,
					descriptionData
			);

			Intent intent = new Intent(getView(), SaleProgressActivity.class);
			intent.putExtra("START_TRANSACTION_INFO", info);
			intent.putExtra("PAYMENT_TYPE", type);
			// The outcome returns through onActivityResult under REQUEST_PRE_CHECKS.
			getView().startActivityForResult(intent, REQUEST_PRE_CHECKS);
			mStartInfo = info;
			Log.e("PDPre: ","startPreChecksActivity: called");


	}

	// ################################################# REQUEST CHECKING FOR CONTACT-LESS ##########################


	public void onButtonCheckDeviceForContactless() {
		Log.e("PDPresenter ","onButtonCheckDeviceForContactless: Called");
		getView().showPreChecksProgress();

		// Open session device
		BluetoothModule.getInstance()
				.openSessionDefaultDevice(new BluetoothConnectionListener() {
					@Override
					public void onConnected() {
						MiuraManager.getInstance().getDeviceInfo(new ApiGetDeviceInfoListener() {
							@Override
							public void onSuccess(ArrayList<Capability> capabilities) {
								postOnUiThread(view -> view.getCapabilities(capabilities));
								closeSession( false );
							}

							@Override
							public void onError() {
								closeSession( true );
							}
						});
					}

					@Override
					public void onDisconnected() {
						closeSession( true );
					}

					@Override
					public void onConnectionAttemptFailed() {
						// A failed attempt is handled exactly like a lost connection.
						onDisconnected();
					}
				});
	}

	/**
	 * The work is posted to the UI thread, so it can be called from Bluetooth or executor
	 * callbacks; the log line below can run before the posted block does.
	 */
	private void closeSession(boolean showMessage) {
		postOnUiThread(view -> {
			if( showMessage )
				view.showMsgBluetoothSessionInterrupted();

			BluetoothModule.getInstance().closeSession();
			getView().dismissPreChecksProgress();
		});
		Log.e("PDPresenter ","closeSession: Called");
	}

	public void openBluetoothSettings() {
		Intent intent = new Intent( Intent.ACTION_MAIN, null );
		intent.addCategory( Intent.CATEGORY_LAUNCHER );
		// Targets the system Bluetooth settings screen by explicit component; where no activity
		// with that name exists, startActivity throws ActivityNotFoundException.
		intent.setComponent(new ComponentName( "com.android.settings",
				"com.android.settings.bluetooth.BluetoothSettings" ));
		// NEW_TASK opens settings in its own task rather than stacking it on this one.
		intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
		getView().startActivity( intent );
	}

	private void startChecks(StartTransactionInfo info) {

		getView().showPreChecksProgress1();

		// Make sure as not to wait too long for connection
		BluetoothModule.getInstance().setTimeoutEnable( true );
		boolean isPosDevice;
		// A case-insensitive name match decides the type, e.g. "My-POS-01" selects POS and
		// anything without "pos" selects PED. isPosDevice is assigned once per branch so the
		// listener can capture it.
		if( BluetoothModule.getInstance().getSelectedDevice().getName().toLowerCase().contains( "pos" )) {
			MiuraManager.getInstance().setDeviceType( MiuraManager.DeviceType.POS );
			isPosDevice = true;
		}
		else {
			MiuraManager.getInstance().setDeviceType( MiuraManager.DeviceType.PED );
			isPosDevice = false;
		}
		BluetoothModule.getInstance().openSessionDefaultDevice(new BluetoothConnectionListener() {
			@Override
			public void onConnected() {
				// deactivate timeout
				BluetoothModule.getInstance().setTimeoutEnable( false );
                Log.e("PDPre: ","startChecks: called");
				loadData( isPosDevice );
			}

			@Override
			public void onDisconnected() {
				getView().dismissPreChecksProgress1();
				getView().showMsgCannotConnect();
			}

			@Override
			public void onConnectionAttemptFailed() {
				onDisconnected();
			}
		});
	}


	/**
	 * Load device info
	 */
	private void loadData( boolean isPosDevice ) {
		// Runs on the manager's executor, so every view update inside goes through postOnUiThread
		// or closeSession.
		MiuraManager.getInstance().executeAsync( miuraClient -> {

			if( isPosDevice ) {
				// check PED is connected with POS
				ArrayList<String> devices = miuraClient.peripheralStatusCommand();
				if( devices == null ) {
					LOGGER.error( "Peripheral Error" );
					closeSession( true );
					return;
				}
				// A POS with no attached PED cannot take a card, so the check stops here with its
				// own message instead of the generic one.
				if( !devices.contains( "PED" )) {
					LOGGER.error( "PED not attached to POS" );
					postOnUiThread(activity -> getView().showMsgConnectPed());
					closeSession( false );
					return;
				}

				// scan the PED
				MiuraManager.getInstance().setDeviceType( MiuraManager.DeviceType.PED );
			}

			// Each step below must succeed before the next runs; the first null or false result
			// closes the session with the interruption message and ends the chain.
			BatteryData batteryInfo = miuraClient.getBatteryStatus();
			if (batteryInfo == null) {
				LOGGER.debug("Battery level check: Error");
				closeSession( true );
				return;
			}
			LOGGER.debug("Battery level check: Success");

			// Delete Logs
			boolean logDeleted = miuraClient.systemLog( InterfaceType.MPI, SystemLogMode.Remove );
			if (!logDeleted) {
				LOGGER.error("Delete Log: Error");
				closeSession( true );
				return;
			}
			LOGGER.debug("Delete Log: Success");

			// Get device Time
			Date currentDate = miuraClient.systemClock(InterfaceType.MPI);
			if(currentDate == null) {
				LOGGER.error("Get Time: Error");
				closeSession( true );
				return;
			}
			LOGGER.debug("Get Time: Success");

			// Get Software Info
			SoftwareInfo softwareInfo = miuraClient.resetDevice( InterfaceType.MPI, ResetDeviceType.Soft_Reset );
			if(softwareInfo == null) {
				LOGGER.error("Get Software Info: Error");
				closeSession( true );
				return;
			}
			LOGGER.debug("Get Software Info: Success");

			// Get Device Configuration
			HashMap<String, String> configData = miuraClient.getConfiguration();
			if (configData == null) {
				LOGGER.error( "Get PED config: Error" );
				closeSession( true );
				return;
			}
			// Check version configuration
			if (!configData.containsValue( Config.getConfigVersion() )) {
				LOGGER.debug( "Please update config files" );
			} else {
				LOGGER.debug("Get PED Config: Success");
			}
			Log.e("PDPre: ","loadData: called");
			// Only the battery level is taken from BatteryData.
			finish(configData, softwareInfo, batteryInfo.mBatteryLevel, currentDate);
		});
	}

	private void finish(
			HashMap<String, String> configData,
			SoftwareInfo softwareInfo,
			int batteryLevel,
			Date currentDate) {
		// Every failed check adds a line; an empty list means all passed and is replaced by a
		// single success line.
		final ArrayList<String> messages = new ArrayList<>();

		if( !Config.isBatteryValid( batteryLevel ) ) {
			messages.add( "Battery level to low: " + batteryLevel );
		}
		// Check version configuration
		if( !Config.isConfigVersionValid( configData ) ) {
			messages.add( "Out dated config files" );
		} else {
			LOGGER.debug("Config file are upto date");
		}

		if( !Config.isMpiVersionValid(softwareInfo.getMpiVersion())) {
			messages.add( "Update available MPI version : " + Config.displayTestMpiVersion() );
			messages.add( "Current MPI version : " + softwareInfo.getMpiVersion() );
		}

		if( !Config.isOsVersionValid(softwareInfo.getOsVersion())) {
			messages.add( "Update available OS version : " + Config.displayTestOsVersion() );
			messages.add( "Current OS version : " + softwareInfo.getOsVersion() );
		}
		Config.isRpiVersionValid( softwareInfo.getMpiVersion() );
		Config.isRpiOsVersionValid( softwareInfo.getOsVersion() );

		if( !Config.isTimeValid( currentDate )) {
			messages.add( "Out of date: " + currentDate.toString() );
		}
		boolean isSuccess = false;
		if( messages.size() == 0 ) {
			isSuccess = true;
			messages.add( "Everything is OK" );
		}
		// isSuccess is reassigned above, so this final copy is what the lambda can capture.
		boolean finalIsSuccess = isSuccess;
		postOnUiThread(activity -> {
			activity.dismissPreChecksProgress1();
			activity.showMessages(messages);
			activity.setButtonFinishText( finalIsSuccess );
		});
		Log.e("PDPre: ","finish: called");
		onButtonFinishClicked();
	}

	public void onButtonFinishClicked() {
		Log.e("PaymentPrecheck_Finish", String.valueOf(mType));
		getView().dismissPreChecksProgress1();

		Log.e("PPCPre_Finish",  mType + " " + String.valueOf( ContactlessActivity.class));
		Log.e("PDPrsnter",  mStartInfo + " " + String.valueOf( ContactlessActivity.class));

		// Carries the info stored by startPreChecksActivity, or the constructor's if no payment
		// was started, and the constructor's type.
		Intent intent = new Intent(getView(), ContactlessActivity.class);
		intent.putExtra("START_TRANSACTION_INFO", mStartInfo);
		intent.putExtra("PAYMENT_TYPE", mType);
		getView().startActivityForResult( intent, REQUEST_PAYMENT );
	}

	/**
	 * Only an OK result from the pre-check request closes this screen; REQUEST_PAYMENT and other
	 * results are ignored.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_PRE_CHECKS) {
			if (resultCode == Activity.RESULT_OK) {
				// CLOSE OLD VIEW
				getView().finish();
			}
		}
	}

	public enum Type {
		chip,
		mag,
		magchip,
		contactless
	}

	/**
	 * The calls a payment-data view offers this flow: reading the typed amount and description,
	 * and showing its error and status messages.
	 */
	public interface ViewPaymentData {
		void showAmountError();
		void showDescriptionError();
		String getDescription();
		String getAmount();
		void showNoneContactlessMsg();
		void showMsgNoDefaultDevice();
		void getCapabilities(ArrayList<Capability> capabilities);
		void showMsgBluetoothSessionInterrupted();
	}

}
