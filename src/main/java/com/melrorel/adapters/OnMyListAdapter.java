/*
 * Binds a list of DreamEntity rows to list_row views and reports taps on each row through
 * OnDreamItemClickListener with a BUTTON value. A row shows the name with any closed suffix, the
 * action verb, an image, optional rating stars, a shortened first location name, a distance, a
 * things-to-do bubble and action buttons. refresh replaces the list and add extends it, and both
 * re-sort by the chosen SORT_BY with the name, status or distance comparator before notifying the
 * list view. Companion settings from Companions decide which optional parts of a row are shown.
 * The location field is the origin both for distance sorting and for the fallback distance text.
 */
package com.melrorel.adapters;

import android.location.Location;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brews.sandiego.R;
import com.melrorel.component.ResourceImageView;
import com.melrorel.component.TypefacedAutofitTextView;
import com.melrorel.component.TypefacedTextView;
import com.melrorel.config.Companions;
import com.melrorel.entities.CompanionDetailRealm;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.realm.PinRealmModel;
import com.melrorel.fragment.OnMyListFragment;
import com.melrorel.utils.DreamHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class OnMyListAdapter extends BaseAdapter {

	/**
	 * Inflates rows and also supplies the Context used for companion loading, the tap animation
	 * and the metric-unit lookup.
	 */
	private LayoutInflater inflater = null;
	private View.OnClickListener onClick = null;
	/**
	 * Origin for distanceComparator and for the computed distance text; set by the constructor and
	 * by the three-argument refresh.
	 */
	private Location location;
	
	private OnMyListFragment.SORT_BY selectedSortOrder = OnMyListFragment.SORT_BY.NAME;
	
	/**
	 * Rows in display order, where an index is getView's position; the constructor does not set
	 * it, so getCount is 0 until refresh supplies a list.
	 */
	private ArrayList<DreamEntity> tab = null;
	
	private OnDreamItemClickListener onDreamItemClickListener;
    /**
     * Read once at construction, so a later change to the companion setting does not affect an
     * existing adapter.
     */
    private boolean showDistance = false;
	

	/**
	 * getView reports MAIN, CHECK, ADDTOLIST, ADDTRIP and ADD_REVIEW; THING_TO_DO is not sent by
	 * this class.
	 */
	public static enum BUTTON {
		MAIN, CHECK, ADDTOLIST, ADDTRIP, ADD_REVIEW, THING_TO_DO
	}
	
	/**
	 * The view passed in carries the row's DreamEntity as its tag, so a handler can read the
	 * entity from v.getTag().
	 */
	public static interface OnDreamItemClickListener {
		public void onClick(View v, BUTTON btn);
	}
	
	/**
	 * Rows are not taken here; they arrive through refresh.
	 */
	public OnMyListAdapter(LayoutInflater inflater, ArrayList<DreamEntity> tab,
			View.OnClickListener onClick, OnDreamItemClickListener onDreamItemClickListener,
			Location location) {
		this.inflater = inflater;
		this.onDreamItemClickListener = onDreamItemClickListener;
		this.onClick = onClick;
        initShowDistence();
        this.location = location;
	}

	/**
	 * Returns the adapter's own list, so changes made through it show only after the adapter is
	 * notified.
	 */
	public ArrayList<DreamEntity> getTab() {
		return tab;
	}

	/**
	 * Great-circle (haversine) distance in metres with a radius of 6378137 m; for two points one
	 * degree of latitude apart on the same meridian, c ≈ 0.017453 and the result is ≈ 111,319 m.
	 */
	private double distance(double lat1, double lng1, double lat2, double lng2) {

        double distance;

        double earthRadius = 6378137;
        // Half the angular differences are kept so that a is built from the squared sines of the
        // half-deltas.
        double dLat = Math.toRadians(lat2 - lat1) / 2;

        double dLng = Math.toRadians(lng2 - lng1) / 2;

        double sindLat = Math.sin(dLat);

        double sindLng = Math.sin(dLng);

        // a is the haversine of the central angle, in the range 0 to 1 for valid coordinates.
        double a = Math.pow(sindLat, 2) + Math.pow(sindLng,2)*Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2));

        double c = 2 * Math.asin(Math.sqrt(a));

        distance = earthRadius * c;

        return distance;

    }
	
	/**
	 * Appends to the current list and then re-sorts the whole list, so new rows mix in among the
	 * old ones by sort order; returns the new size. A null sortType keeps append order.
	 */
	public int add(ArrayList<DreamEntity> tab, OnMyListFragment.SORT_BY sortType) {
		this.tab.addAll(tab);
		if (sortType != null)
		switch (sortType) {
		case NAME:
			Collections.sort(this.tab, nameComparator);
			break;
		case STATUS:
			Collections.sort(this.tab, statusComparator);
			break;
		case DISTANCE:
			Collections.sort(this.tab, distanceComparator);
			break;
        default:
            break;
		}
		notifyDataSetChanged();
		return this.tab != null ? this.tab.size() : 0;
	}

	/**
	 * Adopts the caller's list itself and sorts it in place, so the caller sees the new order;
	 * returns the size.
	 */
	public int refresh(ArrayList<DreamEntity> tab, OnMyListFragment.SORT_BY sortType) {
		this.tab = tab;
		if (sortType != null)
		switch (sortType) {
		case NAME:
			Collections.sort(this.tab, nameComparator);
			break;
		case STATUS:
			Collections.sort(this.tab, statusComparator);
			break;
		case DISTANCE:
			Collections.sort(this.tab, distanceComparator);
			break;
        default:
            break;
		}
		notifyDataSetChanged();
		return this.tab != null ? this.tab.size() : 0;
	}
	
	/**
	 * Takes the new location before sorting because distanceComparator measures from
	 * this.location.
	 */
	public int refresh(ArrayList<DreamEntity> tab, OnMyListFragment.SORT_BY sortType, Location location) {
		this.tab = tab;
		this.location = location;
		if (sortType != null)
		switch (sortType) {
		case NAME:
			Collections.sort(this.tab, nameComparator);
			break;
		case STATUS:
			Collections.sort(this.tab, statusComparator);
			break;
		case DISTANCE:
			Collections.sort(this.tab, distanceComparator);
			break;
        default:
            break;
		}
		notifyDataSetChanged();
		return this.tab != null ? this.tab.size() : 0;
	}

	@Override
	public int getCount() {
		return tab != null ? tab.size() : 0;
	}

	/**
	 * getItem and getItemId carry no data; rows are reached through the DreamEntity set as view
	 * tags.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * False when no companion is loaded, which hides distances for the adapter's lifetime.
	 */
	private void initShowDistence() {
        CompanionDetailRealm compainon = Companions.getCompanion();
        this.showDistance = compainon!=null && compainon.isShow_distance_on_list_page();
    }

	/**
	 * A recycled convertView keeps the previous row's state, so each optional part is set visible,
	 * gone or empty on every call.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflated without a parent, so the inflater does not apply the row root's layout params.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.list_row, null);

		DreamEntity dream = tab.get(position);

        CompanionDetailRealm comp = Companions.getOrLoad(inflater.getContext());
        // Stars appear only when reviews are enabled on the list, tb reviews are not hidden and
        // the rating is non-zero.
        if(comp!=null && comp.isShow_reviews_on_list() && !comp.isHide_tb_reviews() && dream.getRating()!=0) {
            convertView.findViewById(R.id.rating_view).setVisibility(View.VISIBLE);
            DreamHelper.setRatingStar(dream.getRating(), (ImageView) convertView.findViewById(R.id.star1),
                    (ImageView) convertView.findViewById(R.id.star2), (ImageView) convertView.findViewById(R.id.star3),
                    (ImageView) convertView.findViewById(R.id.star4), (ImageView) convertView.findViewById(R.id.star5));
        }
        else convertView.findViewById(R.id.rating_view).setVisibility(View.GONE);

        TextView textView = (TextView) convertView.findViewById(R.id.location);
        // Shows the first location's name unless the companion sets no_location.
        if(comp!=null && comp.isNo_location() == false && dream.getLocations() != null && dream.getLocations().size() > 0) {
            textView.setVisibility(View.VISIBLE);
            // Names of 30 characters or fewer are shown whole. Longer names are cut to 30
            // characters and then back to the last comma after index 0: "Main Street Brewery,
            // North Park, Old Town" is cut to "Main Street Brewery, North Par" and shown as "Main
            // Street Brewery".
            if(dream.getLocations().get(0).getName().length() <=30)
                textView.setText(dream.getLocations().get(0).getName());
            else {
                String s = dream.getLocations().get(0).getName().substring(0, 30);
                int ind = s.lastIndexOf(",");
                textView.setText(s.substring(0, ind>0 && ind<30?ind : 30));
            }
        } else
           textView.setVisibility(View.GONE);

		((TypefacedTextView) convertView.findViewById(R.id.action_verb)).setText(dream.getCompanyActionVerb());
		((TypefacedTextView) convertView.findViewById(R.id.name)).setText(prepareName(dream));

		ResourceImageView imageView = (ResourceImageView) convertView.findViewById(R.id.image);
		// Clearing the image when there is no URL stops a recycled row from keeping another row's
		// picture.
		imageView.setDrawCover(true).setRoundRectRadius(25);
		imageView.setDefaultImage(R.drawable.noimage160);
		if (dream.getImage() != null) {
			imageView.setImageUrl(dream.getImage());
		} else
			imageView.clear();

        // Uses the stored distance when it exceeds 0.01. Otherwise it computes from the first
        // location to this.location, and with no location it leaves the text blank.
        if(showDistance && dream.getDistance() > 0.01) {
            ((TextView) convertView.findViewById(R.id.distance)).setText(
                    DreamHelper.getDreamDistance(dream.getDistance(), DreamHelper.showMetric(inflater.getContext())));
        } else if(showDistance && dream.getLocations() != null && dream.getLocations().size() > 0) {
            ((TextView) convertView.findViewById(R.id.distance)).setText(
                    DreamHelper.getDreamDistance(dream.getLocations().get(0), this.location,
                            DreamHelper.showMetric(inflater.getContext())));
        } else {
            ((TextView) convertView.findViewById(R.id.distance)).setText("");
        }

		View mainContent = convertView.findViewById(R.id.main_content);
		// Tagging the main content and the row with the entity lets click handlers recover it from
		// the view.
		mainContent.setTag(dream);

		convertView.setTag(dream);

		// buttons

		View addToList = convertView.findViewById(R.id.add_to_list);
        // Stops a press animation that a recycled view may still be running.
        addToList.clearAnimation();
        // Status 1 hides the add-to-list button.
        if(dream.getStatus() == 1)
            addToList.setVisibility(View.GONE);
        else
            addToList.setVisibility(View.VISIBLE);

		View checkOff = convertView.findViewById(R.id.check_off);
		checkOff.clearAnimation();

		View addTrip = convertView.findViewById(R.id.add_to_trip);
		addTrip.clearAnimation();

		View addReviewView = convertView.findViewById(R.id.add_review);
		addReviewView.clearAnimation();

		// showing t2dcount bubble

		View tto = convertView.findViewById(R.id.things_to_do);
		tto.clearAnimation();
		// The bubble is hidden when the companion turns counts off or the count is 0.
		if(!Companions.getCompanion().isShow_t2ds_count_on_list_page() || dream.getThings_to_do_count() == 0)
			tto.setVisibility(View.GONE);
		else if (dream.getThings_to_do_count() > 0) {
			tto.setVisibility(View.VISIBLE);

			((TypefacedAutofitTextView) convertView.findViewById(R.id.t2d_bubble)).setText(Integer
						.toString(dream.getThings_to_do_count()));

		}


		// Hides the trip button and its image when the companion hides trips on the main menu.
		if(Companions.getCompanion().isHide_my_trips_on_main_menu()) {
			((ImageView)convertView.findViewById(R.id.add_to_trip_image)).setVisibility(View.GONE);
			addTrip.setVisibility(View.GONE);
		}

		// The review button is shown only for status 1.
		if(dream.getStatus() != 1) {
			((ImageView)convertView.findViewById(R.id.add_review_img)).setVisibility(View.GONE);
			addReviewView.setVisibility(View.GONE);
		} else {
			((ImageView)convertView.findViewById(R.id.add_review_img)).setVisibility(View.VISIBLE);
			addReviewView.setVisibility(View.VISIBLE);
		}

		// One animation instance is loaded per getView call and shared by the row's buttons.
		final Animation anim = AnimationUtils.loadAnimation(inflater.getContext(),
				R.anim.button_tap_anim);

		// DOWN records the start point and starts the press animation. UP stops the animation and
		// installs a click listener that reports CHECK. Because UP returns false, the view's own
		// handling still performs the click for that same tap. A MOVE of more than 20 px across,
		// or one farther vertically than horizontally, cancels the animation and consumes the
		// event. From (10,10), a move to (15,40) cancels because yDiff 30 > 5, a move to (35,12)
		// cancels because xDiff 25 > 20, and a move to (18,14) keeps the press.
		checkOff.setOnTouchListener(new View.OnTouchListener() {

			private float mInitialMotionX;
			private float mInitialMotionY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (v.getId() == R.id.check_off && event.getAction() == MotionEvent.ACTION_DOWN) {
					mInitialMotionX = event.getX();
					mInitialMotionY = event.getY();
					checkOff.startAnimation(anim);
				}

				if (v.getId() == R.id.check_off && event.getAction() == MotionEvent.ACTION_UP) {
					checkOff.clearAnimation();
					checkOff.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							onDreamItemClickListener.onClick(v, BUTTON.CHECK);
						}
					});
				}

				if (v.getId() == R.id.check_off && event.getAction() == MotionEvent.ACTION_MOVE) {
					float x = event.getX();
					float y = event.getY();
					float xDiff = Math.abs(x - mInitialMotionX);
					float yDiff = Math.abs(y - mInitialMotionY);
					if (xDiff > 20 || yDiff > xDiff) {
						checkOff.clearAnimation();
						return true;
					}
				}

				return false;
			}
		});

		// Same press handling as check_off, reporting ADDTOLIST.
		addToList.setOnTouchListener(new View.OnTouchListener() {

			private float mInitialMotionX;
			private float mInitialMotionY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (v.getId() == R.id.add_to_list && event.getAction() == MotionEvent.ACTION_DOWN) {
					mInitialMotionX = event.getX();
					mInitialMotionY = event.getY();
					addToList.startAnimation(anim);
				}

				if (v.getId() == R.id.add_to_list && event.getAction() == MotionEvent.ACTION_UP) {
					addToList.clearAnimation();
					addToList.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							onDreamItemClickListener.onClick(v, BUTTON.ADDTOLIST);
						}
					});
				}

				if (v.getId() == R.id.add_to_list && event.getAction() == MotionEvent.ACTION_MOVE) {
					float x = event.getX();
					float y = event.getY();
					float xDiff = Math.abs(x - mInitialMotionX);
					float yDiff = Math.abs(y - mInitialMotionY);
					if (xDiff > 20 || yDiff > xDiff) {
						addToList.clearAnimation();
						return true;
					}
				}

				return false;
			}
		});

		// The trip listener is attached only while the button is visible.
		if(addTrip.getVisibility() != View.GONE) {
			addTrip.setOnTouchListener(new View.OnTouchListener() {

				private float mInitialMotionX;
				private float mInitialMotionY;

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					if (v.getId() == R.id.add_to_trip && event.getAction() == MotionEvent.ACTION_DOWN) {
						mInitialMotionX = event.getX();
						mInitialMotionY = event.getY();
						addTrip.startAnimation(anim);
					}

					if (v.getId() == R.id.add_to_trip && event.getAction() == MotionEvent.ACTION_UP) {
						addTrip.clearAnimation();
						addTrip.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								onDreamItemClickListener.onClick(v, BUTTON.ADDTRIP);
							}
						});
					}

					if (v.getId() == R.id.add_to_trip && event.getAction() == MotionEvent.ACTION_MOVE) {
						float x = event.getX();
						float y = event.getY();
						float xDiff = Math.abs(x - mInitialMotionX);
						float yDiff = Math.abs(y - mInitialMotionY);
						if (xDiff > 20 || yDiff > xDiff) {
							addTrip.clearAnimation();
							return true;
						}
					}

					return false;
				}
			});
		}


		// The review listener is attached only while the button is visible, that is for status 1.
		if(addReviewView.getVisibility() != View.GONE) {
			addReviewView.setOnTouchListener(new View.OnTouchListener() {
				private float mInitialMotionX;
				private float mInitialMotionY;

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					if (v.getId() == R.id.add_review && event.getAction() == MotionEvent.ACTION_DOWN) {
						mInitialMotionX = event.getX();
						mInitialMotionY = event.getY();
						addReviewView.startAnimation(anim);
					}

					if (v.getId() == R.id.add_review && event.getAction() == MotionEvent.ACTION_UP) {
						addReviewView.clearAnimation();
						addReviewView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								onDreamItemClickListener.onClick(v, BUTTON.ADD_REVIEW);
							}
						});
					}

					if (v.getId() == R.id.add_review && event.getAction() == MotionEvent.ACTION_MOVE) {
						float x = event.getX();
						float y = event.getY();
						float xDiff = Math.abs(x - mInitialMotionX);
						float yDiff = Math.abs(y - mInitialMotionY);
						if (xDiff > 20 || yDiff > xDiff) {
							addReviewView.clearAnimation();
							return true;
						}
					}

					return false;
				}
			});
		}

		// With no listener, taps on the main content are not handled here.
		if (onDreamItemClickListener != null) {
			mainContent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onDreamItemClickListener.onClick(v, BUTTON.MAIN);
				}
			});
		}

		// Button tags let the listener read the row's DreamEntity from the tapped view.
		if (addToList != null)
			addToList.setTag(dream);
		if (checkOff != null)
			checkOff.setTag(dream);
		if (addTrip != null)
			addTrip.setTag(dream);
		if (addReviewView != null)
			addReviewView.setTag(dream);

		// Status 1 selects both buttons. Any other non-zero status, e.g. 2, selects add-to-list
		// only. Status 0 deselects and enables both.
		if (dream != null && dream.getStatus() == 1) {
			addToList.setSelected(true);
			checkOff.setSelected(true);
		}
		else if (dream != null && dream.getStatus() != 1 && dream.getStatus() != 0)
		{
			addToList.setSelected(true);
			checkOff.setSelected(false);
		}
		else {
			addToList.setSelected(false);
			addToList.setEnabled(true);
			checkOff.setSelected(false);
			checkOff.setEnabled(true);
		}

		// An existing review shows the review button as selected and disables it.
		if(dream.isReview()) {
			addReviewView.setSelected(true);
			addReviewView.setEnabled(false);
		}
		else {
			addReviewView.setSelected(false);
			addReviewView.setEnabled(true);
		}

		// The sponsored badge follows isSponsored on every bind so recycled rows stay correct.
		if(dream.isSponsored()) {
			convertView.findViewById(R.id.sponsored).setVisibility(View.VISIBLE);
		} else
			convertView.findViewById(R.id.sponsored).setVisibility(View.GONE);

		return convertView;
	}

	/**
	 * Permanent closure takes precedence over temporary closure; a null dream gives "".
	 */
	private String prepareName(DreamEntity dream) {
		if(dream != null) {
			String name = dream.getCompanyNameWithoutActionVerb();
			if(dream.isPermanently_closed())
                name += " (CLOSED)";
            else if(dream.isTemporarily_closed())
                name += " (TEMP CLOSED)";
			return name;
		}
		return "";
	}


	/**
	 * Orders rows by name, ignoring case.
	 */
	Comparator<DreamEntity> nameComparator = new Comparator<DreamEntity>() {
		@Override
		public int compare(DreamEntity arg0, DreamEntity arg1) {
			return arg0.getName().compareToIgnoreCase(arg1.getName());
		}
	};

	/**
	 * Ascending status, so status 0 rows come before status 1 rows and equal statuses tie.
	 */
	Comparator<DreamEntity> statusComparator = new Comparator<DreamEntity>() {
		@Override
		public int compare(DreamEntity arg0, DreamEntity arg1) {
			if (arg0.getStatus() == arg1.getStatus())
				return 0;
			return arg0.getStatus() > arg1.getStatus() ? 1 : -1;
		}
	};

	/**
	 * Compares distances from location to each entity's first map pin, and an entity without pins
	 * is measured to (0,0). The metre difference is truncated to int, so 1500.7 m against 1500.2 m
	 * gives (int)0.5 = 0, a tie.
	 */
	Comparator<DreamEntity> distanceComparator = new Comparator<DreamEntity>() {
		@Override
		public int compare(DreamEntity arg0, DreamEntity arg1) {
			double arg0Lat = 0;
			double arg0Lon = 0;
			double arg1Lat = 0;
			double arg1Lon = 0;
			ArrayList<PinRealmModel> pins;
			if((pins = arg0.getPinListReadyForMap()) != null && arg0.getPinListReadyForMap().size() > 0) {
				arg0Lat = arg0.getPinListReadyForMap().get(0).getLat();
				arg0Lon = arg0.getPinListReadyForMap().get(0).getLon();
			}
			if(arg1.getPinListReadyForMap() != null && arg1.getPinListReadyForMap().size() > 0) {
				arg1Lat = arg1.getPinListReadyForMap().get(0).getLat();
				arg1Lon = arg1.getPinListReadyForMap().get(0).getLon();
			}
			return (int)(distance(location.getLatitude(), location.getLongitude(), arg0Lat , arg0Lon) -
					distance(location.getLatitude(), location.getLongitude(), arg1Lat, arg1Lon));
		}
	};

}
