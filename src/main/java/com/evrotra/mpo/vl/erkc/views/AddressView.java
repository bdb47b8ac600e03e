/*
 * A cascading address picker: a spinner for area, then autocomplete fields for locality, street,
 * house and room. Choosing a value at one level reports it to the AddressChangeListener together
 * with the current area, then clears the adapters and text of every level below. The caller is
 * expected to respond by loading the next level and passing it in through setLocalities,
 * setStreets, setHouses or setApartments. Each level sits in its own block with a progress loader
 * that callers show and hide, and XML attributes can hide blocks at construction. isValid requires
 * a selection at area, locality, street and house, and at room only while the room block is
 * visible.
 */
package com.evrotra.mpo.vl.erkc.views;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.widget.ContentLoadingProgressBar;

import com.evrotra.mpo.vl.erkc.R;
import com.evrotra.mpo.vl.erkc.adapters.AutoCompileTextViewAdapter;
import com.evrotra.mpo.vl.erkc.adapters.SpinnerAdapter;
import com.evrotra.mpo.vl.erkc.models.Area;
import com.evrotra.mpo.vl.erkc.models.LocalAddress;

import java.util.ArrayList;

public class AddressView extends LinearLayout implements AdapterView.OnItemSelectedListener {

	/**
	 * Optional receiver of selection changes, read through getAddressChangeListener. The per-level
	 * handlers check it for null; setHouses and setApartments call it directly when exactly one
	 * item is loaded.
	 */
	private AddressChangeListener addressChangeListener;

	private LinearLayout areaBlock;
	private AppCompatSpinner area;
	private ContentLoadingProgressBar areaContentLoader;

	private LinearLayout localityBlock;
	/**
	 * These fields use the project's generic AutoCompleteTextView, whose getSelectedItem reads
	 * from an AutoCompileTextViewAdapter and returns null while no adapter is set.
	 */
	private AutoCompleteTextView<LocalAddress> locality;
	private ContentLoadingProgressBar localityContentLoader;

	private LinearLayout streetBlock;
	private AutoCompleteTextView<LocalAddress> street;
	private ContentLoadingProgressBar streetContentLoader;

	private LinearLayout houseBlock;
	private AutoCompleteTextView<LocalAddress> house;
	private ContentLoadingProgressBar houseContentLoader;

	private LinearLayout roomBlock;
	private AutoCompleteTextView<LocalAddress> room;
	private ContentLoadingProgressBar roomContentLoader;

	public class Level{
		public final static int City = 10;
		public final static int Street = 20;
		public final static int House = 30;
		public final static int Apartment = 40;

		public final static int FApartment = 9;
		public final static int FHouse = 8;
		public final static int FStreet = 7;
		public final static int FCity = 4;
	}

	public AddressView(Context context) {
		super(context);
		init();
	}

	public AddressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		setAttributes(context, attrs);
	}

	public AddressView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
		setAttributes(context, attrs, defStyleAttr);
	}

	private void init(){
		try {
			inflate(getContext(), R.layout.view_address, this);
		} catch (Exception ignored) {
			ignored.printStackTrace();
		}

		LinearLayout root = findViewById(R.id.root);
		// getLayoutTransition only returns an object if the layout gives root one, so view_address
		// must declare it. CHANGING makes the blocks animate their size changes when they are
		// shown or hidden.
		root.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);

		areaBlock = findViewById(R.id.areaBlock);
		area = findViewById(R.id.area);
		// Only the area spinner uses onItemSelected. The other levels react to item clicks, so
		// their handlers run only when a suggestion is picked from the dropdown, not while the
		// user is typing.
		area.setOnItemSelectedListener(this);
		areaContentLoader = findViewById(R.id.areaContentLoader);

		localityBlock = findViewById(R.id.localityBlock);
		locality = findViewById(R.id.locality);
		locality.setOnItemClickListener((adapterView, view, i, l) -> onLocalityChange());
		localityContentLoader = findViewById(R.id.localityContentLoader);

		streetBlock = findViewById(R.id.streetBlock);
		street = findViewById(R.id.street);
		street.setOnItemClickListener((adapterView, view, i, l) -> onStreetChange());
		streetContentLoader = findViewById(R.id.streetContentLoader);

		houseBlock = findViewById(R.id.houseBlock);
		house = findViewById(R.id.house);
		house.setOnItemClickListener((adapterView, view, i, l) -> onHouseChange());
		houseContentLoader = findViewById(R.id.houseContentLoader);

		roomBlock = findViewById(R.id.roomBlock);
		room = findViewById(R.id.room);
		room.setOnItemClickListener((adapterView, view, i, l) -> onApartmentChange());
		roomContentLoader = findViewById(R.id.roomContentLoader);
	}

	/**
	 * Notifies first and then resets the lower levels. Nulling each adapter makes their
	 * getSelectedItem return null, so a stale street, house or room can no longer pass isValid.
	 */
	private void onLocalityChange(){
		if (getAddressChangeListener() != null){
			getAddressChangeListener().onLocalityChanged(getSelectedArea(), locality.getSelectedItem());
		}
		street.setAdapter(null);
		street.setText("");
		house.setAdapter(null);
		house.setText("");
		room.setAdapter(null);
		room.setText("");
	}

	private void onStreetChange(){
		if (getAddressChangeListener() != null){
			getAddressChangeListener().onStreetChanged(getSelectedArea(), street.getSelectedItem());
		}
		house.setAdapter(null);
		house.setText("");
		room.setAdapter(null);
		room.setText("");
	}

	private void onHouseChange(){
		if (getAddressChangeListener() != null){
			getAddressChangeListener().onHouseChanged(getSelectedArea(), house.getSelectedItem());
		}
		room.setAdapter(null);
		room.setText("");
	}

	private void onApartmentChange(){
		if (getAddressChangeListener() != null){
			getAddressChangeListener().onApartmentChanged(getSelectedArea(), room.getSelectedItem());
		}
	}

	/**
	 * The id check keeps this handler to the area spinner. The locality adapter is dropped here
	 * but its typed text is left in place, unlike the levels below it.
	 */
	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
		if (adapterView.getId() == R.id.area){
			if (getAddressChangeListener() != null){
				getAddressChangeListener().onAreaChanged((Area)adapterView.getAdapter().getItem(i));
			}
			locality.setAdapter(null);
			street.setAdapter(null);
			street.setText("");
			house.setAdapter(null);
			house.setText("");
			room.setAdapter(null);
			room.setText("");
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) { }

	public void setAreas(ArrayList<Area> areas){
		SpinnerAdapter<Area> adapter = new SpinnerAdapter<>(getContext(), areas);
		area.setAdapter(adapter);
	}

	public void setLocalities(ArrayList<LocalAddress> localities){
		AutoCompileTextViewAdapter<LocalAddress> adapter = new AutoCompileTextViewAdapter<>(getContext(), localities);
		locality.setAdapter(adapter);
	}

	public void setStreets(ArrayList<LocalAddress> streets){
		AutoCompileTextViewAdapter<LocalAddress> adapter = new AutoCompileTextViewAdapter<>(getContext(), streets);
		street.setAdapter(adapter);
	}

	public void setHouses(ArrayList<LocalAddress> houses){
		AutoCompileTextViewAdapter<LocalAddress> adapter = new AutoCompileTextViewAdapter<>(getContext(), houses);
		house.setAdapter(adapter);
		// With exactly one house, the field's setAdapter has already filled in its text, and here
		// the listener is told at once so the next level loads without a click. This path does not
		// go through onHouseChange, so the room field is not cleared.
		if (house.getAdapter() != null && adapter.getAllItemsCount() == 1){
			getAddressChangeListener().onHouseChanged(getSelectedArea(), adapter.getItems().get(0));
		}
	}

	public void setApartments(ArrayList<LocalAddress> apartments){
		// A null or empty list hides the room block, so isWithoutRoom() becomes true and isValid()
		// no longer requires an apartment. A non-empty list shows the block again.
		if (apartments != null && apartments.size() > 0){
			showRoom();
			AutoCompileTextViewAdapter<LocalAddress> adapter = new AutoCompileTextViewAdapter<>(getContext(), apartments);
			room.setAdapter(adapter);
			// Same single-item shortcut as in setHouses: a one-apartment list is reported
			// immediately as the chosen apartment.
			if (room.getAdapter() != null && adapter.getAllItemsCount() == 1){
				getAddressChangeListener().onApartmentChanged(getSelectedArea(), adapter.getItems().get(0));
			}
		}else{
			hideRoom();
		}
	}

	public boolean isWithoutRoom(){
		// INVISIBLE also counts, so a block that is hidden but still takes up space is treated as
		// having no room.
		return roomBlock.getVisibility() == GONE || roomBlock.getVisibility() == INVISIBLE;
	}

	public Area getSelectedArea() {
		return area.getSelectedItem() != null ? (Area)area.getSelectedItem() : null;
	}

	public LocalAddress getSelectedLocality() {
		return locality.getSelectedItem() != null ? locality.getSelectedItem() : null;
	}

	public LocalAddress getSelectedStreet() {
		return street.getSelectedItem();
	}

	public LocalAddress getSelectedHouse() {
		return house.getSelectedItem();
	}

	public LocalAddress getSelectedApartment() {
		return room.getSelectedItem();
	}

	public void hideArea(){
		areaBlock.setVisibility(GONE);
	}

	public void hideLocality(){
		localityBlock.setVisibility(GONE);
	}

	public void hideStreet(){
		streetBlock.setVisibility(GONE);
	}

	public void hideHouse(){
		houseBlock.setVisibility(GONE);
	}

	public void hideRoom(){
		roomBlock.setVisibility(GONE);
	}

	public void showArea(){
		areaBlock.setVisibility(VISIBLE);
	}

	public void showLocality(){
		localityBlock.setVisibility(VISIBLE);
	}

	public void showStreet(){
		streetBlock.setVisibility(VISIBLE);
	}

	public void showHouse(){
		houseBlock.setVisibility(VISIBLE);
	}

	public void showRoom(){
		roomBlock.setVisibility(VISIBLE);
	}

	public void hideAreaContentLoader(){
		areaContentLoader.setVisibility(GONE);
	}

	public void hideLocalityContentLoader(){
		localityContentLoader.setVisibility(GONE);
	}

	public void hideStreetContentLoader(){
		streetContentLoader.setVisibility(GONE);
	}

	public void hideHouseContentLoader(){
		houseContentLoader.setVisibility(GONE);
	}

	public void hideRoomContentLoader(){
		roomContentLoader.setVisibility(GONE);
	}

	public void showAreaContentLoader(){
		areaContentLoader.setVisibility(VISIBLE);
	}

	public void showLocalityContentLoader(){
		localityContentLoader.setVisibility(VISIBLE);
	}

	public void showStreetContentLoader(){
		streetContentLoader.setVisibility(VISIBLE);
	}

	public void showHouseContentLoader(){
		houseContentLoader.setVisibility(VISIBLE);
	}

	public void showRoomContentLoader(){
		roomContentLoader.setVisibility(VISIBLE);
	}

	public AddressChangeListener getAddressChangeListener() {
		return addressChangeListener;
	}

	public void setAddressChangeListener(AddressChangeListener addressChangeListener) {
		this.addressChangeListener = addressChangeListener;
	}

	public void setVisibilityAreaBlock(int visibility){
		areaBlock.setVisibility(visibility);
	}

	/**
	 * Example: with the room block hidden and area, locality, street and house chosen, the result
	 * is true. With the block visible and no apartment picked, the same input gives false.
	 */
	public boolean isValid(){
		if (isWithoutRoom()){
			return !(getSelectedArea() == null ||
					getSelectedLocality() == null ||
					getSelectedStreet() == null ||
					getSelectedHouse() == null);
		}else {
			return !(getSelectedArea() == null ||
					getSelectedLocality() == null ||
					getSelectedStreet() == null ||
					getSelectedHouse() == null ||
					getSelectedApartment() == null);
		}
	}

	/**
	 * Only the text of street, house and room is blanked. Their adapters, the area and the
	 * locality are left unchanged.
	 */
	public void clear() {
		street.setText("");
		house.setText("");
		room.setText("");
	}

	private void setAttributes( Context context, AttributeSet attrs ) {
		TypedArray a = context.obtainStyledAttributes( attrs, R.styleable.AddressView );
		setAttributes( a );
	}

	private void setAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
		// Passes defStyleAttr through with a default style resource of 0. Both overloads then
		// share the reading code below.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AddressView, defStyleAttr, 0);
		setAttributes( a );
	}

	// Indices into R.styleable.AddressView: 0 area, 1 house, 2 locality, 3 room, 4 street
	private void setAttributes( TypedArray typedArray ) {
		// Each flag defaults to true, so a block is hidden only when its attribute is set to
		// false. The finally block recycles the TypedArray even if a hide call throws.
		try{
			if (!typedArray.getBoolean(0, true)){
				hideArea();
			}
			if (!typedArray.getBoolean(2, true)){
				hideLocality();
			}
			if (!typedArray.getBoolean(4, true)){
				hideStreet();
			}
			if (!typedArray.getBoolean(1, true)){
				hideHouse();
			}
			if (!typedArray.getBoolean(3, true)){
				hideRoom();
			}
		}finally {
			typedArray.recycle();
		}
	}

	/**
	 * Each callback after area receives the current area as well as the new item, so the receiver
	 * can query the next level without keeping its own state.
	 */
	public interface AddressChangeListener{
		void onAreaChanged(Area selectedArea);
		void onLocalityChanged(Area selectedArea, LocalAddress selectedLocality);
		void onStreetChanged(Area selectedArea, LocalAddress selectedStreet);
		void onHouseChanged(Area selectedArea, LocalAddress selectedHouse);
		void onApartmentChanged(Area selectedArea, LocalAddress selectedApartment);
	}

}
