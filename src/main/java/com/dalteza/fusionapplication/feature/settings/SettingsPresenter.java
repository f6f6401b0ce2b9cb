/*
 * Connects a settings screen to two repositories: each public method starts one asynchronous
 * repository call and turns its ApiCallback result into a SettingsListener call. Null or empty
 * results are reported through the same failure callback as errors. No callback checks the
 * listener for null, so setListener must be called before any load or save call, and the listener
 * in place when a response arrives is the one notified.
 */
package com.dalteza.fusionapplication.feature.settings;

import network.ErrorResponse;

import com.dalteza.fusionapplication.common.base.BaseInteractor;
import com.dalteza.fusionapplication.data.ApiCallback;
import com.dalteza.fusionapplication.data.model.response.settings.FloorsResponse;
import com.dalteza.fusionapplication.data.model.response.settings.Group;
import com.dalteza.fusionapplication.data.model.response.settings.Groups;
import com.dalteza.fusionapplication.data.model.response.winHms.WinHmsLedgerResponse;
import com.dalteza.fusionapplication.data.repository.SettingsRepository;
import com.dalteza.fusionapplication.data.repository.WinHmsRepository;
import com.dalteza.fusionapplication.utility.StringUtils;

import com.dalteza.fusionapplication.data.model.response.settings.Floor;

import java.util.List;

import timber.log.Timber;

public class SettingsPresenter extends BaseInteractor {

  public interface SettingsListener {
    void onFloorsLoaded(List<Floor> floors, String defaultFloorId);

    void onFloorsFailed();

    void onGroupsLoaded(List<Group> groups);

    void onGroupsFailed();

    void onWinHmsLedgerLoaded(WinHmsLedgerResponse response);

    void onWinHmsLedgerFailed();

    void onSettingsSaved();
  }

  private final SettingsRepository settingsRepository;
  private final WinHmsRepository winHmsRepository;
  /**
   * Not final, and read only when a callback fires, so replacing it redirects responses that are
   * still pending.
   */
  private SettingsListener listener;

  public SettingsPresenter(SettingsRepository settingsRepository, WinHmsRepository winHmsRepository) {
    this.settingsRepository = settingsRepository;
    this.winHmsRepository = winHmsRepository;
  }

  public void setListener(SettingsListener listener) {
    this.listener = listener;
  }

  public void loadFloors() {
    settingsRepository.getFloors(new ApiCallback<FloorsResponse>() {
      @Override
      public void onSuccess(FloorsResponse data) {
        // A null response or a floor list that hasItems rejects is reported as onFloorsFailed,
        // just like a network error.
        if (data != null && StringUtils.hasItems(data.getFloors())) {
          listener.onFloorsLoaded(data.getFloors(), data.getDefaultFloorId());
          return;
        }
        listener.onFloorsFailed();
      }

      @Override
      public void onError(ErrorResponse errorResponse) {
        listener.onFloorsFailed();
      }
    });
  }

  /**
   * Both outcomes are ignored, so the listener is never told whether the default floor changed.
   */
  public void updateDefaultFloor(final int seqId) {
    settingsRepository.updateDefaultFloor(seqId, new ApiCallback<Object>() {
      @Override
      public void onSuccess(Object data) {

      }

      @Override
      public void onError(ErrorResponse errorResponse) {

      }
    });
  }

  public void loadGroups() {
    settingsRepository.getGroups(new ApiCallback<Groups>() {
      @Override
      public void onSuccess(Groups groups) {
        // Only a non-null list with at least one group counts as loaded; an empty list is reported
        // as a failure.
        if (groups != null && groups.getGroupList() != null && groups.getGroupList().size() != 0) {
          listener.onGroupsLoaded(groups.getGroupList());
          return;
        }
        listener.onGroupsFailed();
      }

      @Override
      public void onError(ErrorResponse errorResponse) {
        listener.onGroupsFailed();
      }
    });
  }

  public void saveGroups(final List<String> selectedGroups) {
    // Only success reaches the listener; an error is logged and the listener hears nothing, so
    // callers waiting for onSettingsSaved get no failure signal.
    settingsRepository.saveGroups(selectedGroups, new ApiCallback<Object>() {
      @Override
      public void onSuccess(Object data) {
        listener.onSettingsSaved();
      }

      @Override
      public void onError(ErrorResponse errorResponse) {
        Timber.d(errorResponse.message);
      }
    });
  }

  public void loadWinHmsLedger(String email) {
    // Any non-null response counts as loaded, with no check of its contents. The email is passed
    // after the callback.
    winHmsRepository.getWinHmsLedger(new ApiCallback<WinHmsLedgerResponse>() {
      @Override
      public void onSuccess(WinHmsLedgerResponse response) {
        if (response != null) {
          listener.onWinHmsLedgerLoaded(response);
          return;
        }
        listener.onWinHmsLedgerFailed();
      }

      @Override
      public void onError(ErrorResponse error) {
        listener.onWinHmsLedgerFailed();
      }
    }, email);
  }
}
