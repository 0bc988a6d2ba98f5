/*
 * Holds the views of one multichoice option row: a ConstraintLayout root with an answer text and a
 * selection image. inflate inflates the row, may attach it to a parent and passes it to bind. bind
 * finds option_answer and then selected_image, and throws a NullPointerException naming the first
 * id that is absent.
 */
package com.melralor.survey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.melralor.core.implementations.theme.MooImage;
import com.melralor.core.ui.components.widget.MooText;
import com.melralor.survey.R;

/**
 * Both child fields are set once by bind, and only after their lookups succeed, so neither is ever
 * null.
 */
public final class SurveyQuestionItemMultichoiceItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MooText optionAnswer;

  @NonNull
  public final MooImage selectedImage;

  private SurveyQuestionItemMultichoiceItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull MooText optionAnswer, @NonNull MooImage selectedImage) {
    this.rootView = rootView;
    this.optionAnswer = optionAnswer;
    this.selectedImage = selectedImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SurveyQuestionItemMultichoiceItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is used only for layout params. The row is attached with addView, so bind always
   * receives the row's own root, and a true flag needs a non-null parent.
   */
  @NonNull
  public static SurveyQuestionItemMultichoiceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.survey_question_item_multichoice_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SurveyQuestionItemMultichoiceItemBinding bind(@NonNull View rootView) {
    int id;
    // A break skips the constructor call and leaves id on the absent view's id, for use in the
    // message below.
    missingId: {
      id = R.id.option_answer;
      MooText optionAnswer = rootView.findViewById(id);
      if (optionAnswer == null) {
        break missingId;
      }

      id = R.id.selected_image;
      MooImage selectedImage = rootView.findViewById(id);
      if (selectedImage == null) {
        break missingId;
      }

      // The cast to ConstraintLayout comes after both lookups, so a root of another type fails
      // here with a ClassCastException.
      return new SurveyQuestionItemMultichoiceItemBinding((ConstraintLayout) rootView, optionAnswer,
          selectedImage);
    }
    // Resolves the failed id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
