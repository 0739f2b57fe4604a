/*
 * Second onboarding page, built the same way as the first. It inflates fragment_guide_two and,
 * once the view exists, attaches GuideTwoNextClickListener to the next button, so a tap posts a
 * NextPageEvent.
 */
package app.guide.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.renvozo.beautyplusme.R;

public class GuideTwoFragment extends Fragment {

	private LinearLayout nextButton;
	private View rootView;

	public GuideTwoFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(@Nullable final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
			final Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_guide_two, container, false);
		return rootView;
	}

	@Override
	public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The lookup happens in onViewCreated, on the view returned by onCreateView. If this id is
		// missing from the layout, the setOnClickListener call below throws.
		nextButton = view.findViewById(R.id.ll_guide2_next);
		nextButton.setOnClickListener(new GuideTwoNextClickListener(GuideTwoFragment.this));
	}
}
