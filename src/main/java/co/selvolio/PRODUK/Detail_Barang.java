/*
 * Shows one product's details, loaded from the server, and lets the user buy it, add it to the
 * cart, favorite it, check shipping, share it and read or write reviews. onCreate sends request 1,
 * and every server reply returns through onTaskCompleted, which branches on the request id: 1
 * fills the screen in addData, 2 is the add-to-cart result, 3 the favorite result, 4 the review
 * list, 5 the custom domain, 6 a review report. addData stores the stock, variants, colour and
 * size lists, digital-input info, preorder days and minimum purchase in fields, and the button
 * handlers it wires read those fields afterwards. A confirmed purchase comes back through
 * OnBuyConfirmed, which opens the transaction confirmation screen. A newly written review triggers
 * onUlasanCreated, which reloads the whole product.
 */
package co.selvolio.PRODUK;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.selvolio.AKUN.CHAT.ChatActivity;
import co.selvolio.AUTH.DaftarActivity;
import co.selvolio.AsyncTaskCompleteListener;
import co.selvolio.BrandUtls;
import co.selvolio.DialogCekOngkir;
import co.selvolio.DialogDetailGambar;
import co.selvolio.GueUtils;
import co.selvolio.HttpRequesterNew;
import co.selvolio.ItemMultiBuy;
import co.selvolio.ItemSingleBuy;
import co.selvolio.KONFIRMASI.KonfirmasiTranskasiSingle;
import co.selvolio.ListVarian;
import co.selvolio.OkhttpRequester;
import co.selvolio.OnBuyConfirm;
import co.selvolio.R;
import co.selvolio.ULASAN.DialogSemuaUlasan;
import co.selvolio.ULASAN.DialogUlasan;
import co.selvolio.ULASAN.List_SemuaUlasan;
import co.selvolio.ULASAN.RecycleUlasan;
import co.selvolio.ULASAN.UlasanListener;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.picasso.Target;

import es.dmoral.toasty.Toasty;

import id.costum.InfoDigital;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.unbescape.html.HtmlEscape;

/**
 * Serves as the listener for network replies, slider clicks and page changes, buy confirmations
 * from the purchase dialogs, and review creation, so every one of those callbacks lands in this
 * activity.
 */
public class Detail_Barang extends AppCompatActivity implements AsyncTaskCompleteListener, BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener, OnBuyConfirm, UlasanListener {

	private SliderLayout mSlider;
	private Button ajukan_pertanyaan, ongkir_barang, detail_btn_ulasan;
	private ImageButton share_produk;
	private TextView judul_detail, harga_detail, kondisi, diskon, harga_asli,
			deskripsi_singkat, detail_ukuran, detail_merek, detail_warna, detail_berat,
			detail_sku, detail_tanggal, detail_kondisi, detail_isi, detail_garansi, detail_stok;
	private FloatingActionButton fab_keranjang, fab_chat, fab;
	private WebView deskripsi_panjang;
	private LinearLayout linier_diskon, linier_sku, linier_merek, linier_warna, linier_ukuran, linier_isi;
	private CardView card_ket_bar;
	private ProgressBar progress_detail;
	ImageView icon_keranjang_btn;
	/**
	 * Product id taken from the launching intent's "id_barang" extra; every request and dialog on
	 * this screen is keyed by it.
	 */
	private String id_barang;
	private LinearLayout beli, keranjang;
	/**
	 * Base stock from the product data, passed to the single-buy dialog and substituted into the
	 * description's {{stok_produk}} placeholder.
	 */
	private int stok;
	/**
	 * Preorder day count as sent by the server; it stays null unless the product's settings
	 * contain "preorder", and the buy dialog receives it either way.
	 */
	String jumlah_preorder = null;
	/**
	 * Minimum purchase quantity, null when the product settings have no "min_beli" key.
	 */
	Integer min_beli = null;
	/**
	 * Colour and size options used by the buy dialog only when the product has no variant list.
	 */
	private List<String> chipWarna, chipUkuran;
	/**
	 * Variant list built in addData; when it is null or empty, the cart buttons post directly and
	 * the buy dialog falls back to the colour and size lists.
	 */
	private ArrayList<ListVarian> list_varian;
	/**
	 * Image URLs in slider order, reused by the image detail dialog and by the {{foto_produk_N}}
	 * placeholders in the description.
	 */
	ArrayList<String> url_maps;
	/**
	 * Becomes true when any shipping entry is named "PRODUK DIGITAL"; it stays false otherwise and
	 * later keeps the shipping-cost button hidden.
	 */
	private Boolean produk_digital = false;
    /**
     * Extra input the buyer must or may fill in, taken from the product's "digital" or
     * "caption_fisik" setting and handed to the single-buy dialog.
     */
    InfoDigital infoDigital = null;
	/**
	 * js_ulasan holds the review display configuration from BrandUtls, and js_share holds which
	 * share parts are enabled; each stays null until addData assigns it.
	 */
	JSONObject js_ulasan, js_share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_detail_barang);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// The toolbar title starts empty and is replaced with the product name once the data
		// arrives.
		getSupportActionBar().setTitle("");
		getSupportActionBar().setElevation(0);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		mSlider = findViewById(R.id.slider);

		progress_detail = findViewById(R.id.progress_detail);
		ajukan_pertanyaan = findViewById(R.id.ajukan_pertanyaan);
		linier_diskon = findViewById(R.id.linier_diskon);
		diskon = findViewById(R.id.diskon);
		share_produk = findViewById(R.id.share_produk);
		ongkir_barang = findViewById(R.id.ongkir_barang);
		harga_asli = findViewById(R.id.harga_asli);
		// Read before the request below is built, because the request needs the id.
		id_barang = getIntent().getStringExtra("id_barang");

		fab_keranjang = findViewById(R.id.fab_keranjang);
		fab_chat = findViewById(R.id.fab_chat);
		fab = findViewById(R.id.fab);

		HashMap<String, String> hashMap = new HashMap<>();
		hashMap.put("url", getString(R.string.helpclient) + "detail_barang.php");
		hashMap.put("r", getString(R.string.width_sign_title));
		hashMap.put("id_barang", id_barang);
		// Request id 1 asks for the full product record; its reply is routed through
		// onTaskCompleted into addData.
		new OkhttpRequester(this, hashMap, 1, this);

		detail_sku = findViewById(R.id.detail_sku);
		detail_merek = findViewById(R.id.detail_merek);
		detail_warna = findViewById(R.id.detail_warna);
		detail_ukuran = findViewById(R.id.detail_ukuran);
		detail_berat = findViewById(R.id.detail_berat);
		detail_kondisi = findViewById(R.id.detail_kondisi);
		detail_isi = findViewById(R.id.detail_isi);
		detail_garansi = findViewById(R.id.detail_garansi);
		detail_stok = findViewById(R.id.detail_stok);
		detail_tanggal = findViewById(R.id.detail_tanggal);
		detail_btn_ulasan = findViewById(R.id.detail_btn_ulasan);

		judul_detail = findViewById(R.id.judul_detail);
		harga_detail = findViewById(R.id.harga_detail);
		kondisi = findViewById(R.id.kondisi);
		deskripsi_panjang = findViewById(R.id.deskripsi_panjang);
		// The long description is server-supplied HTML, and this WebView renders it without
		// running scripts.
		deskripsi_panjang.getSettings().setJavaScriptEnabled(false);
		deskripsi_singkat = findViewById(R.id.deskripsi_singkat);
		icon_keranjang_btn = findViewById(R.id.icon_keranjang_btn);
		linier_sku = findViewById(R.id.linier_sku);
		linier_merek = findViewById(R.id.linier_merek);
		linier_warna = findViewById(R.id.linier_warna);
		linier_ukuran = findViewById(R.id.linier_ukuran);
		linier_isi = findViewById(R.id.linier_isi);
		// Page dots for the slider come from a separate view in the layout.
		mSlider.setCustomIndicator(findViewById(R.id.indikator));
		beli = findViewById(R.id.Beli_Button);
		keranjang = findViewById(R.id.Keranjang_Button);
		ajukan_pertanyaan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			// The chat screen opens only when GueUtils.onStatusAkunCheck accepts the current
			// account state. The product name is taken from the title view, so it is blank until
			// the product data has loaded.
			if(GueUtils.onStatusAkunCheck(Detail_Barang.this)) {
				Intent intent = new Intent(Detail_Barang.this, ChatActivity.class);
				intent.putExtra("id_barang", id_barang);
				intent.putExtra("nama_barang", judul_detail.getText().toString());
				startActivity(intent);
			}
			}
		});

		// Texts txt_6 and txt_7 are replaced only when BrandUtls supplies a value for them;
		// otherwise the layout's own text stays.
		if(BrandUtls.getTeksnIcon(this,"txt_6") != null) {
			TextView txt_6 = findViewById(R.id.txt_6);
			txt_6.setText(BrandUtls.getTeksnIcon(this,"txt_6"));
		}

		if(BrandUtls.getTeksnIcon(this,"txt_7") != null) {
			TextView txt_7 = findViewById(R.id.txt_7);
			txt_7.setText(BrandUtls.getTeksnIcon(this,"txt_7"));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The toolbar's up arrow closes this screen instead of navigating to a parent activity.
		if (id == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onTimeOut() {
		finish();
	}

	@Override
	public void onTaskCompleted(String response, int idRequest) {
			// The loading spinner is hidden for any reply, including replies for the cart,
			// favorite and review requests.
			progress_detail.setVisibility(View.GONE);
			if (idRequest == 1) {
				addData(response);
			} else if (idRequest == 2) {
				try {
					JSONObject obj = new JSONObject(response);
					String status = obj.optString("status");
					// Only a "status" of "ok" counts as success; any other value shows an error
					// toast. Unparsable JSON shows a retry warning.
					if (status.equals("ok")) {
						ProdukClass.showDialogKeranjangSukses(Detail_Barang.this, judul_detail.getText().toString());
					} else {
						Toasty.error(this, "Item gagal ditambahkan", Toast.LENGTH_LONG, true).show();
					}
				} catch (JSONException e) {
					Toasty.warning(this, "Silahkan ulangi kembali", Toast.LENGTH_LONG).show();
				}
				// The cart icons were switched to a progress image when the request was sent, so
				// they are restored here whatever the outcome.
				try {
					fab_keranjang.setImageResource(R.drawable.ic_shopping_cart_48px);
					icon_keranjang_btn.setImageResource(R.drawable.ic_shopping_cart_48px);
				} catch (Exception ignored) {
				}
			} else if (idRequest == 3) {
				// The favorite reply is not inspected; any response for request 3 shows the
				// added-to-favorites message.
				ProdukClass.showFavoriteAdd(this, judul_detail.getText().toString() + "\nditambahkan ke favorit");
			} else if (idRequest == 4) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					ArrayList<List_SemuaUlasan> ulasanList = new ArrayList<>();
					// "ulasan_saya" is the literal string "none" when there is no own-review
					// object. A count above zero with a literal "null" rating reveals the
					// write-review button; a real rating puts the own review first under its own
					// header.
					if (!jsonObject.optString("ulasan_saya").equals("none")) {
						JSONObject itemJson = jsonObject.getJSONObject("ulasan_saya");
						if (itemJson.optInt("total_transaksi") > 0 && itemJson.optString("rating").equals("null"))
							initializeUlasan();
						else if (!itemJson.optString("rating").equals("null")) {
							// The first argument is the row type read by RecycleUlasan: 4 is a
							// section header, 1 the user's own review, 2 the rating breakdown, 3
							// one review, 5 the empty marker and 6 the closing row.
							ulasanList.add(new List_SemuaUlasan(4, "Ulasan Saya"));
							ulasanList.add(new List_SemuaUlasan(1, itemJson.optString("id_ulasan"), itemJson.optString("isi_ulasan"), itemJson.optString("tanggal_ulasan"), itemJson.optString("url_gambar_ulasan"), itemJson.optString("nama_user"), itemJson.optString("foto_profil"), itemJson.optString("anonim"), itemJson.optInt("rating"), itemJson.optString("balasan_admin")));
						}
					}
					if (jsonObject.has("total_rating")) {
						JSONObject totalRatingJson = jsonObject.getJSONObject("total_rating");
						ulasanList.add(new List_SemuaUlasan(4, "Rating Produk"));
						// The rating counts are passed from five stars down to one, in the order
						// "ra5" to "ra1".
						ulasanList.add(new List_SemuaUlasan(2, totalRatingJson.optInt("ra5"), totalRatingJson.optInt("ra4"), totalRatingJson.optInt("ra3"), totalRatingJson.optInt("ra2"), totalRatingJson.optInt("ra1")));
					}
					// When "semua_ulasan" is the string "none", a single empty-marker row (type 5)
					// replaces the header, the list and the closing row.
					if (jsonObject.optString("semua_ulasan").equals("none"))
						ulasanList.add(new List_SemuaUlasan(5, ""));
					else {
						ulasanList.add(new List_SemuaUlasan(4, "Ulasan Produk"));
						JSONArray semuaUlasanArray = jsonObject.getJSONArray("semua_ulasan");
						for (int i = 0; i < semuaUlasanArray.length(); i++) {
							JSONObject ulasanItem = semuaUlasanArray.getJSONObject(i);
							ulasanList.add(new List_SemuaUlasan(3, ulasanItem.optString("id_ulasan"), ulasanItem.optString("isi_ulasan"), ulasanItem.optString("tanggal_ulasan"), ulasanItem.optString("url_gambar_ulasan"), ulasanItem.optString("nama_user"), ulasanItem.optString("foto_profil"), ulasanItem.optString("anonim"), ulasanItem.optInt("rating"), ulasanItem.optString("balasan_admin")));
						}
						ulasanList.add(new List_SemuaUlasan(6, ""));
					}
					boolean ulasanNull = jsonObject.optString("semua_ulasan").equals("none");
					// With no reviews and a "radio_ulasan_view" of 1, the method returns before
					// the review card is made visible, so the card stays hidden.
					if (ulasanNull && js_ulasan != null) {
						int radioUlasanView = js_ulasan.optInt("radio_ulasan_view");
						if (radioUlasanView == 1) {
							return;
						}
					}
					CardView cardUlasan = findViewById(R.id.card_ulasan);
					cardUlasan.setVisibility(View.VISIBLE);
					RecyclerView review_allrecycler = findViewById(R.id.rv_ulasan_produk);
					RecycleUlasan ulasanAdapter = new RecycleUlasan(this, ulasanList, id_barang, judul_detail.getText().toString());
					RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
					// A fresh adapter and layout manager are attached on every review reply, so a
					// refetch after a report replaces the whole list.
					review_allrecycler.setHasFixedSize(true);
					review_allrecycler.setLayoutManager(layoutManager);
					review_allrecycler.setAdapter(ulasanAdapter);
				} catch (Exception ignored) {
				}
			}else if (idRequest == 5) {
				// The domain reply can arrive after the screen has closed; in that case it is
				// dropped.
				if(this.isDestroyed())
					return;
				try {
					JSONObject jsonObject = new JSONObject(response);
					// The stored website URL is overwritten only when the server returns something
					// other than "none".
					if(!jsonObject.optString("domain").equals("none")) {
						GueUtils.setUrlWebsite(this,jsonObject.optString("domain","none"));
					}
				} catch (Exception ignored) {
				}
			} else if (idRequest == 6) {
				// Success sends the user a toast, closes the all-reviews dialog if it is showing,
				// and reloads the reviews so the hidden review disappears. A reply containing
				// "same_user" means the user reported their own review.
				if (GueUtils.cekStatusRespon(response)) {
					Toasty.success(this, "Ulasan telah disembunyikan dari anda.", Toast.LENGTH_LONG).show();
					Fragment fragment = getSupportFragmentManager().findFragmentByTag("semua_ulasan");
					if (fragment != null && fragment.isVisible()) {
						if (fragment instanceof DialogSemuaUlasan)
							((DialogSemuaUlasan) fragment).dismiss();
					}
					checkUlasan();
				} else if (response.contains("same_user"))
					Toasty.warning(this, "Tidak bisa melaporkan ulasan sendiri, silahkan lakukan edit ulasan produk anda").show();
			}
		}

	/**
	 * Builds the whole product page from the request 1 reply. The top-level object carries "data"
	 * (product rows), "gambar" (images), "varian" and "ekspedisi". The loop fills the views once
	 * per data row; after it, the shipping icons, every button handler, the review fetch and the
	 * per-shop settings are set up once.
	 */
	private void addData(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			chipWarna = new ArrayList<>();
			chipUkuran = new ArrayList<>();
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			// The first data row doubles as a status marker: a "status" of "none" means the
			// product is unavailable, and the screen closes.
			JSONObject checkJson = jsonArray.getJSONObject(0);
			String checkStatus = checkJson.optString("status");
			if (checkStatus.equals("none")) {
				Toasty.warning(this, "Produk ini tidak tersedia", Toast.LENGTH_LONG).show();
				finish();
			} else {
				for (int a = 0; a < jsonArray.length(); a++) {
					JSONObject object = jsonArray.getJSONObject(a);
					// A deleted product closes the screen immediately, so nothing below runs for
					// it.
					if(object.optInt("dihapus")==1) {
						Toasty.warning(Detail_Barang.this, "Produk ini telah dihapus", Toast.LENGTH_LONG).show();
						finish();
						return;
					}
					judul_detail.setText(object.optString("nama_barang"));
					harga_detail.setText(GueUtils.getAngkaHarga(object.optString("harga_barang")));
					kondisi.setText(object.optString("kondisi_barang"));
					kondisi.setVisibility(View.VISIBLE);
					detail_kondisi.setText(object.optString("kondisi_barang"));
					// The server may send a missing value as the literal text "null", so that and
					// the empty string are both treated as absent for each optional field below.
					if(object.optString("deskripsi_singkat").equals("null") || object.optString("deskripsi_singkat").equals("")) {
						deskripsi_singkat.setVisibility(View.GONE);
					}else{
						deskripsi_singkat.setText(object.optString("deskripsi_singkat"));
					}
					// Zero or negative stock overrides the short description with a red
					// out-of-stock notice, even when a description was just hidden above.
					if (object.optInt("stok_barang") <= 0) {
						deskripsi_singkat.setText("Stok produk ini sedang kosong.");
						deskripsi_singkat.setTextColor(Color.parseColor("#ff6054"));
						deskripsi_singkat.setVisibility(View.VISIBLE);
					}
					// The description is kept as plain text here for the share text that
					// getStringBuilder builds.
					plainTextFromHTML = Html.fromHtml(object.optString("deskripsi_panjang")).toString();
					if(object.optString("sku").equals("null") || object.optString("sku").equals("")) {
						linier_sku.setVisibility(View.GONE);
					}else{
						detail_sku.setText(object.optString("sku"));
					}
					if(object.optString("merek").equals("null") || object.optString("merek").equals("")) {
						linier_merek.setVisibility(View.GONE);
					}else{
						detail_merek.setText(object.optString("merek"));
					}
					if(object.optString("warna").equals("null") || object.optString("warna").equals("")) {
						linier_warna.setVisibility(View.GONE);
					}else{
						// Colour and size arrive as JSON array text; stripping brackets and quotes
						// turns ["Merah","Biru"] into Merah, Biru for display.
						detail_warna.setText(object.optString("warna").replace("[", "").replace("]", "").replace("\"", "").replace(",", ", "));
					}
					if(object.optString("ukuran").equals("null") || object.optString("ukuran").equals("")) {
						linier_ukuran.setVisibility(View.GONE);
					}else{
						detail_ukuran.setText(object.optString("ukuran").replace("[", "").replace("]", "").replace("\"", "").replace(",", ", "));
					}
					detail_berat.setText(object.optString("berat") + "gr");
					if(object.optString("dalam_kotak").equals("null") || object.optString("dalam_kotak").equals("")) {
						linier_isi.setVisibility(View.GONE);
					}else{
						detail_isi.setText(object.optString("dalam_kotak"));
					}
					if(object.optString("garansi").equals("null") || object.optString("garansi").equals("")) {
						detail_garansi.setText("Tidak ada garansi");
					}else{
						detail_garansi.setText(object.optString("garansi"));
					}

					// An original price of "0", "null" or empty means no discount, and the
					// discount row keeps its layout visibility.
					if(object.optString("harga_barang_asli").equals("0")  || object.optString("harga_barang_asli").equals("null")  || object.optString("harga_barang_asli").equals("")) {

					}else{
						linier_diskon.setVisibility(View.VISIBLE);
						double selisih_harga = object.optDouble("harga_barang_asli")-object.optDouble("harga_barang");
						// The discount is the price drop as a percentage of the original price,
						// rounded down: original 30000 and price 20000 give 10000/30000*100 =
						// 33.3, shown as "33% OFF".
						double diskonpersen = selisih_harga/object.optDouble("harga_barang_asli")*100 ;
						diskon.setText(Math.round(Math.floor(diskonpersen))+"% OFF");
						harga_asli.setText(GueUtils.getAngkaHarga(object.optString("harga_barang_asli")));
						harga_asli.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					}
					stok = object.optInt("stok_barang");
					detail_stok.setText(object.optString("stok_barang") + " produk");
					detail_tanggal.setText(object.optString("tanggal"));
					getSupportActionBar().setTitle(object.optString("nama_barang"));
					// The image slider is refilled for each data item, re-reading the full response.
					getSlide_Gambar(response);

					// GueUtils.cekList decides whether the text can be read as a list; only then
					// are the entries copied one by one into the chip lists used by the buy
					// dialog.
					if(GueUtils.cekList(object.optString("warna"))) {
						JSONArray jArray = new JSONArray(object.optString("warna"));
						for(int i = 0 ; i < jArray.length() ; i++) {
							chipWarna.add(jArray.getString(i));
						}
					}

					if(GueUtils.cekList(object.optString("ukuran"))) {
						JSONArray jArray = new JSONArray(object.optString("ukuran"));
						for(int i = 0 ; i < jArray.length() ; i++) {
							chipUkuran.add(jArray.getString(i));
						}
					}

					// This runs after the slider and the text views are filled, because the
					// placeholder replacement reads their current contents and url_maps. The price
					// used here is the base price, before any variant price range is applied.
					deskripsi_panjang.loadDataWithBaseURL(null, getHtmlReplacerDetailProduk(HtmlEscape.unescapeHtml(object.optString("deskripsi_panjang"))), "text/html", "utf-8", null);

					try {

						// The wholesale card is shown only when ProdukClass.getHargaGrosir returns
						// a non-null text for this row.
						String tabelHargaGrosir = ProdukClass.getHargaGrosir(object);
						if(tabelHargaGrosir != null) {
							CardView cardHargaGrosir = findViewById(R.id.card_grosir);
							cardHargaGrosir.setVisibility(View.VISIBLE);
							TextView textHtmlGrosir = findViewById(R.id.grosir);
							textHtmlGrosir.setText(tabelHargaGrosir);
						}

						// On a device GueUtils reports as rooted, an error toast is shown, a
						// request with id 8 is sent with the user id, and the user is logged out.
						if(GueUtils.isRootedDevice(this)){
							Toasty.error(this, "Aplikasi tidak bisa berjalan pada Android root", Toast.LENGTH_LONG).show();
							HashMap<String,String> requestParam = new HashMap<>();
							requestParam.put("url",getString(R.string.helpclient)+"rooted.php");
							requestParam.put("id_user",GueUtils.id_user(Detail_Barang.this));
							new OkhttpRequester(this,requestParam,8,this);
							GueUtils.logout(this);
						}

						// "setting_barang" is a JSON string holding optional per-product settings;
						// each key below is acted on only when present.
						if(!object.optString("setting_barang").equals("") && !object.optString("setting_barang").equals("null")) {
							try {
								JSONObject objectBarang = new JSONObject(object.optString("setting_barang"));
								// The cashback row needs both the cashback key and a true result
								// from GueUtils.getStatusSaldo.
								if(GueUtils.getStatusSaldo(this) && objectBarang.has("cashback")) {
									LinearLayout linear_cash_detail = findViewById(R.id.linier_cash_detail);
									TextView caption_cash = findViewById(R.id.caption_cash);
									TextView jumlah_cash = findViewById(R.id.jumlah_cash);
									linear_cash_detail.setVisibility(View.VISIBLE);
									TextView info_cash = findViewById(R.id.info_cash);
									JSONObject cash = objectBarang.getJSONObject("cashback");
									if(cash.has("caption")) {
										caption_cash.setVisibility(View.VISIBLE);
										caption_cash.setText(cash.optString("caption"));
									}
									// Type "persen" shows the amount as a percentage together with
									// a cap and a minimum purchase; any other type shows a fixed
									// amount and the minimum purchase only.
									if(cash.optString("tipe_cashback").equals("persen")) {
										jumlah_cash.setText("Cashback "+cash.optString("jumlah_cashback")+"%");
										info_cash.setText("Maksimal cashback "+GueUtils.getAngkaHarga(cash.optString("maksimal_cashback"))+", dengan minimum pembelian "+GueUtils.getAngkaHarga(cash.optString("minimum_pembelian")));
									}else {
										jumlah_cash.setText("Cashback "+GueUtils.getAngkaHarga(cash.optString("jumlah_cashback"))+"");
										info_cash.setText("Minimum pembelian "+GueUtils.getAngkaHarga(cash.optString("minimum_pembelian")));
									}
								}
								// A "digital" block wins over "caption_fisik". A "caption_fisik"
								// value becomes an optional plain-text input ("teks", not
								// required, not limited to one).
								if(objectBarang.has("digital")){
									JSONObject digital = objectBarang.getJSONObject("digital");
									infoDigital = new InfoDigital(digital.optString("caption"),digital.optString("tipe_input"),digital.optBoolean("wajib_isi"),digital.optBoolean("only_one",false));
									if (digital.has("hide_ket") && digital.optBoolean("hide_ket")) {
										card_ket_bar = findViewById(R.id.card_ket_bar);
										card_ket_bar.setVisibility(View.GONE);
									}
								}else if(objectBarang.has("caption_fisik")) {
									infoDigital = new InfoDigital(objectBarang.optString("caption_fisik"), "teks", false, false);
								}
								// "hide_info" hides the same info card as the digital "hide_ket"
								// flag, but without needing a digital block.
								if (objectBarang.has("hide_info") && objectBarang.optBoolean("hide_info")) {
									card_ket_bar = findViewById(R.id.card_ket_bar);
									card_ket_bar.setVisibility(View.GONE);
								}
								if(objectBarang.has("preorder")) {
									LinearLayout linear_preorder = findViewById(R.id.linier_preorder);
									linear_preorder.setVisibility(View.VISIBLE);
									TextView preorder = findViewById(R.id.preorder);
									preorder.setText(objectBarang.optString("preorder")+" Hari");
									TextView preorder_info = findViewById(R.id.preorder_info);
									preorder_info.setVisibility(View.VISIBLE);
									jumlah_preorder = objectBarang.optString("preorder");
								}
								if(objectBarang.has("min_beli")) {
									LinearLayout linear_minbeli = findViewById(R.id.linier_minbeli);
									linear_minbeli.setVisibility(View.VISIBLE);
									TextView minbeli = findViewById(R.id.minbeli);
									minbeli.setText(objectBarang.optString("min_beli")+" item");
									min_beli = objectBarang.optInt("min_beli");
								}
							} catch (JSONException e) {
								Toasty.warning(this, "Silahkan ulangi kembali", Toast.LENGTH_LONG).show();
							}
						}
					} catch (Exception ignored) {
						continue;
					}

					JSONArray varianArray;
					try {
						// A missing "varian" array, or a first entry whose status is "none", means
						// there are no variants, and the rest of this row is skipped.
						varianArray = jsonObject.getJSONArray("varian");
						JSONObject objectCek = varianArray.getJSONObject(0);
						if(objectCek.optString("status").equals("none"))
							continue;
					} catch (Exception ignored) {
						continue;
					}
					try {
						list_varian = new ArrayList<>();
						for (int b = 0; b < varianArray.length(); b++) {
							JSONObject objectVarian = varianArray.getJSONObject(b);
							// "opsi_varian" is a JSON array sent as a string, so it is parsed
							// separately for each variant.
							JSONArray opsi_varian = new JSONArray(objectVarian.optString("opsi_varian"));
							ArrayList<String> list_opsi = new ArrayList<>();
							for (int q = 0; q < opsi_varian.length(); q++) {
								list_opsi.add(opsi_varian.optString(q));
							}
							ListVarian listVarian = new ListVarian(
									objectVarian.optString("id_varian"),
									objectVarian.optString("judul_varian"),
									objectVarian.optInt("harga_varian"),
									objectVarian.optInt("stok_varian"),
									list_opsi,
									cekMulti(objectVarian.optInt("multi_varian")),
									GueUtils.cekVarianUtama(objectVarian.optString("tipe_varian"))
							);
							// The original variant price is set only when it is all digits and
							// above zero; "null", text or 0 leave it unset.
							if(!objectVarian.optString("harga_asli_varian").equals("null")) {
								if(TextUtils.isDigitsOnly(objectVarian.optString("harga_asli_varian"))) {
									if(objectVarian.optInt("harga_asli_varian",0)>0) {
										listVarian.setHarga_asli_varian(objectVarian.optInt("harga_asli_varian"));
									}
								}
							}
							list_varian.add(
									listVarian
							);
						}
						// With more than one variant, the stock line lists each variant's title
						// and stock, one per line, for example "Merah ~ 3 produk."
						if(list_varian.size()>1) {
							StringBuilder prodStok = new StringBuilder();
							for (ListVarian listVarianStok : list_varian) {
								prodStok.append(listVarianStok.getJudul()).append(" ~ ").append(listVarianStok.getStok()).append(" produk.\n");
							}
							detail_stok.setText(prodStok);
						}
					} catch (Exception ignored) {
					}
					// jika ada varian
					try {
						if(object != null) {
							// Collections.max uses ListVarian's own ordering. When that top
							// variant's price exceeds the base price, the price shows as a range,
							// e.g. 50000 ~ 65000. A null variant list throws here and is
							// swallowed, so the price stays as is.
							int hargaProduk = Collections.max(list_varian).getHarga_produk();
							int hargaBarang = object.optInt("harga_barang");
							if(hargaProduk > hargaBarang) {
								harga_detail.setText(GueUtils.getAngkaHarga(object.optString("harga_barang"))+" ~ "+GueUtils.getAngkaHarga(String.valueOf(Collections.max(list_varian).getHarga_produk())));
							}
						}
					} catch (Exception ignored) {
					}

				}
				// The price text becomes "Pascabayar" when this product id appears in the stored
				// list from GueUtils.getListPasca.
				if (GueUtils.getListPasca(this) != null) {
					JSONArray pasca_json = GueUtils.getListPasca(this);
					for (int q = 0; q < pasca_json.length(); q++) {
						if (id_barang.equals(pasca_json.optString(q))) {
							harga_detail.setText("Pascabayar");
						}
					}
			}
				ImageView jne, tiki, pos, jnt, sicepat, cod, wahana, first, jet, kostum, lion, ninja, pahala, pandu, sap;
				jne = findViewById(R.id.jne);
				tiki = findViewById(R.id.tiki);
				pos = findViewById(R.id.pos);
				jnt = findViewById(R.id.jnt);
				sicepat = findViewById(R.id.sicepat);
				cod = findViewById(R.id.cod);
				wahana = findViewById(R.id.wahana);
				first = findViewById(R.id.first);
				jet = findViewById(R.id.jet);
				kostum = findViewById(R.id.kostum);
				lion = findViewById(R.id.lion);
				ninja = findViewById(R.id.ninja);
				pahala = findViewById(R.id.pahala);
				pandu = findViewById(R.id.pandu);
				sap = findViewById(R.id.sap);
				// Each shipping entry reveals the icon for its courier name. Names must match
				// exactly, except COD, which matches any name containing "COD".
				JSONArray ekspedisi_array = jsonObject.getJSONArray("ekspedisi");
				for (int e = 0; e < ekspedisi_array.length(); e++) {
					JSONObject object = ekspedisi_array.getJSONObject(e);
					if (object.optString("nama_ekspedisi").equals("JNE"))
						jne.setVisibility(View.VISIBLE);
					if (object.optString("nama_ekspedisi").equals("TIKI"))
						tiki.setVisibility(View.VISIBLE);
					if (object.optString("nama_ekspedisi").equals("POS"))
						pos.setVisibility(View.VISIBLE);
					if (object.optString("nama_ekspedisi").equals("SICEPAT"))
						sicepat.setVisibility(View.VISIBLE);
					if (object.optString("nama_ekspedisi").equals("JNT"))
						jnt.setVisibility(View.VISIBLE);
					if (object.optString("nama_ekspedisi").contains("COD"))
						cod.setVisibility(View.VISIBLE);
					if (object.optString("nama_ekspedisi").equals("WAHANA"))
						wahana.setVisibility(View.VISIBLE);
					if (object.optString("nama_ekspedisi").equals("FIRST"))
						first.setVisibility(View.VISIBLE);
					if (object.optString("nama_ekspedisi").equals("JET"))
						jet.setVisibility(View.VISIBLE);
					if (object.optString("nama_ekspedisi").equals("KOSTUM"))
						kostum.setVisibility(View.VISIBLE);
					if (object.optString("nama_ekspedisi").equals("LION"))
						lion.setVisibility(View.VISIBLE);
					if (object.optString("nama_ekspedisi").equals("NINJA"))
						ninja.setVisibility(View.VISIBLE);
					if (object.optString("nama_ekspedisi").equals("PAHALA"))
						pahala.setVisibility(View.VISIBLE);
					if (object.optString("nama_ekspedisi").equals("PANDU"))
						pandu.setVisibility(View.VISIBLE);
					if (object.optString("nama_ekspedisi").equals("SAP"))
						sap.setVisibility(View.VISIBLE);
					if (object.optString("nama_ekspedisi").equals("PRODUK DIGITAL"))
						produk_digital = true;
				}
				// Only the first shipping entry is checked for a delivery setting; a non-empty
				// value reveals the delivery note.
				JSONObject object = ekspedisi_array.getJSONObject(0);
				if (!object.optString("delivery_setting").equals("null") && !object.optString("delivery_setting").equals("")) {
					findViewById(R.id.delivery_txt).setVisibility(View.VISIBLE);
				}
				// The buy button opens the single-buy dialog with the stored stock, digital input,
				// preorder days and minimum purchase. The variant list is used when present;
				// otherwise the colour and size lists are used. A confirmed purchase comes back
				// through OnBuyConfirmed.
				beli.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (GueUtils.onStatusAkunCheck(Detail_Barang.this)) {
							ItemSingleBuy itemSingleBuy = new ItemSingleBuy(Detail_Barang.this, id_barang, judul_detail.getText().toString(), stok, infoDigital, jumlah_preorder,min_beli);
							itemSingleBuy.showDialog();
							if (list_varian == null || list_varian.isEmpty())
								itemSingleBuy.setVarianTipe(chipWarna, chipUkuran);
							else
								itemSingleBuy.setVarianTipe(list_varian, min_beli);
							itemSingleBuy.onBuyConfirmed(Detail_Barang.this);
						}
					}
				});
				// The chat floating button opens the same single-buy dialog as the buy button.
				fab_chat.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (GueUtils.onStatusAkunCheck(Detail_Barang.this)) {
							ItemSingleBuy itemSingleBuy = new ItemSingleBuy(Detail_Barang.this, id_barang, judul_detail.getText().toString(), stok, infoDigital, jumlah_preorder,min_beli);
							itemSingleBuy.showDialog();
							if (list_varian == null || list_varian.isEmpty())
								itemSingleBuy.setVarianTipe(chipWarna, chipUkuran);
							else
								itemSingleBuy.setVarianTipe(list_varian, min_beli);
							itemSingleBuy.onBuyConfirmed(Detail_Barang.this);
						}
					}
				});
				fab.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Favoriting needs a logged-in user: a user id of "none" shows a login or
						// register prompt instead of sending request 3.
						if (!GueUtils.id_user(Detail_Barang.this).equals("none")) {
							HashMap<String, String> hashMap = new HashMap<>();
							hashMap.put("url", getString(R.string.helpclient) + "akun/favorite.php");
							hashMap.put("r", getString(R.string.width_sign_title));
							hashMap.put("id_barang", id_barang);
							hashMap.put("id_user", GueUtils.id_user(Detail_Barang.this));
							new OkhttpRequester(Detail_Barang.this, hashMap, 3, Detail_Barang.this);
							GueUtils.showSimpleProgressDialog(Detail_Barang.this, "Tunggu sebentar", "Sedang menambahkan item ke favorit", true);
						} else {
							new AlertDialog.Builder(Detail_Barang.this)
									.setMessage("Silahkan login atau daftar terlebih dulu")
									.setPositiveButton("Login", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialogInterface, int i) {
											GueUtils.redirectToLogin(Detail_Barang.this);
										}
									})
									.setNeutralButton("Batal", null)
									.setNegativeButton("Daftar", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											Intent i = new Intent(Detail_Barang.this, DaftarActivity.class);
											startActivity(i);
										}
									}).setCancelable(false)
									.setIcon(R.drawable.ic_info_black_24dp).show();
						}
					}
				});
				fab_keranjang.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (GueUtils.onStatusAkunCheck(Detail_Barang.this)) {
							// When GueUtils.checkIfPascaCart returns true for this product, the
							// click goes through the buy flow instead of the cart.
							if (GueUtils.checkIfPascaCart(Detail_Barang.this, id_barang))
								beli.performClick();
							else {
								fab_keranjang.setImageResource(R.drawable.progress_image);
								// Without variants, the product is posted straight to the cart as
								// request 2. With variants, the multi-buy dialog lets the user
								// choose, and the icon stays on the progress image until request 2
								// or resetIconCart restores it.
								if (list_varian == null || list_varian.isEmpty()) {
									HashMap<String, String> hashMap = new HashMap<>();
									hashMap.put("url", getString(R.string.endpoint) + "akun/add_cart.php");
									hashMap.put("id_barang", id_barang);
									new HttpRequesterNew(Detail_Barang.this, hashMap, 2,Detail_Barang.this);
								}else
									new ItemMultiBuy(Detail_Barang.this, id_barang,judul_detail.getText().toString(), list_varian).showDialog();
							}
						}
					}
				});
				// The cart button in the bottom bar behaves the same as the cart floating button
				// but animates its own icon.
				keranjang.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (GueUtils.onStatusAkunCheck(Detail_Barang.this)) {
							if (GueUtils.checkIfPascaCart(Detail_Barang.this, id_barang))
								beli.performClick();
							else {
								icon_keranjang_btn.setImageResource(R.drawable.progress_image);
								if (list_varian == null || list_varian.isEmpty()) {
									HashMap<String, String> hashMap = new HashMap<>();
									hashMap.put("url", getString(R.string.endpoint) + "akun/add_cart.php");
									hashMap.put("id_barang", id_barang);
									new HttpRequesterNew(Detail_Barang.this, hashMap, 2,Detail_Barang.this);
								}else
									new ItemMultiBuy(Detail_Barang.this, id_barang,judul_detail.getText().toString(), list_varian).showDialog();
							}
						}
					}
				});
				ongkir_barang.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						try {
							DialogCekOngkir ongkir = new DialogCekOngkir();
							Bundle args = new Bundle();
							// The saved response is parsed again on each click, so the dialog
							// always gets the first product row, first image and first shipping
							// entry's origin.
							JSONObject jsonProduk = new JSONObject(response);
							JSONObject produk = jsonProduk.getJSONArray("data").getJSONObject(0);
							JSONObject fotoproduk = jsonProduk.getJSONArray("gambar").getJSONObject(0);
							JSONObject ekspedisi = jsonProduk.getJSONArray("ekspedisi").getJSONObject(0);
							args.putString("gambar", fotoproduk.optString("url_gambar_barang"));
							args.putString("nama_produk", produk.optString("nama_barang"));
							args.putString("berat_produk", produk.optString("berat"));
							args.putString("id_origin", produk.optString("id_origin"));
							args.putString("harga_produk", produk.optString("harga_barang"));
							args.putString("nomor_origin_produk", ekspedisi.optString("nomor_origin"));
							ongkir.setArguments(args);
							ongkir.show(getSupportFragmentManager(), "CEK_ONGKIR");
						} catch (JSONException ignored) {
						}
					}
				});

				// Reviews are fetched when no review configuration exists. With a configuration,
				// they are fetched only when it is active and its view mode is 0 or 1.
				if (BrandUtls.getUlasan(this, "ulasan") != null) {
					js_ulasan = BrandUtls.getUlasan(this, "ulasan");
					if(js_ulasan.optBoolean("ulasan_aktif")) {
						if (js_ulasan.optInt("radio_ulasan_view") == 1 || js_ulasan.optInt("radio_ulasan_view") == 0) {
							checkUlasan();
						}
					}
				}else {
					checkUlasan();
				}

				// The advanced settings are used only when they look like a JSON object.
				// produk_digital was set above, so a digital product never shows the shipping-cost
				// button.
				if (!GueUtils.getPengaturanLanjutan(this).equals("none")) {
					String pengaturanLanjutan = GueUtils.getPengaturanLanjutan(this);
					if(!pengaturanLanjutan.equals("none") && !pengaturanLanjutan.equals("null") && !pengaturanLanjutan.equals("")) {
						if(pengaturanLanjutan.startsWith("{")) {
							try {
								JSONObject js_pengaturan = new JSONObject(pengaturanLanjutan);
								// When only one of the chat and shipping buttons is shown, it gets
								// the rounded background. When both flags are false, none of these
								// branches runs and the layout's visibility stays.
								if (js_pengaturan.optBoolean("tombol_chat") && js_pengaturan.optBoolean("tombol_ongkir")) {
									ajukan_pertanyaan.setVisibility(View.VISIBLE);
									if (!produk_digital)
										ongkir_barang.setVisibility(View.VISIBLE);
									else
										ajukan_pertanyaan.setBackgroundResource(R.drawable.ripple_button_round);
								} else if (!js_pengaturan.optBoolean("tombol_chat") && js_pengaturan.optBoolean("tombol_ongkir")) {
									if (!produk_digital) {
										ongkir_barang.setBackgroundResource(R.drawable.ripple_button_round);
										ongkir_barang.setVisibility(View.VISIBLE);
									}
									ajukan_pertanyaan.setVisibility(View.GONE);
								} else if (js_pengaturan.optBoolean("tombol_chat") && !js_pengaturan.optBoolean("tombol_ongkir")) {
									ajukan_pertanyaan.setVisibility(View.VISIBLE);
									ajukan_pertanyaan.setBackgroundResource(R.drawable.ripple_button_round);
									ongkir_barang.setVisibility(View.GONE);
								}
								if(js_pengaturan.optBoolean("share_produk")) {
									share_produk.setVisibility(View.VISIBLE);
									// Without a "list_share" object, all three share parts s0, s1
									// and s2 are enabled.
									if(js_pengaturan.has("list_share"))
										js_share = js_pengaturan.getJSONObject("list_share");
									else {
										js_share = new JSONObject();
										js_share.put("s0", true);
										js_share.put("s1", true);
										js_share.put("s2", true);
									}
								}else
									share_produk.setVisibility(View.INVISIBLE);
							} catch (Exception ignored) {
							}
						}
					}
				}
				share_produk.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						ProdukClass.shareDialogProduk(Detail_Barang.this, judul_detail.getText().toString(), id_barang);
					}
				});
				// The "aksicepat" extra opens the buy dialog as soon as the product has loaded.
				if (getIntent().getBooleanExtra("aksicepat", false))
					beli.performClick();
				// Mode 5 with no stored website URL triggers request 5 to fetch the custom domain.
				if (GueUtils.getWebsite(this) == 5 && GueUtils.getUrlWebsite(this).equals("none") ) {
					getWebsiteKostumUrl();
				}
			}
		} catch (JSONException e) {
			Toasty.warning(this, "Silahkan ulangi kembali", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Request 4 includes the user id only for a logged-in user, so the own-review section can be
	 * filled. The destroyed check stops the request from firing after the screen has closed.
	 */
	private void checkUlasan() {
		if(!isDestroyed()) {
			HashMap<String, String> hashMap = new HashMap<>();
			hashMap.put("url", getString(R.string.helpclient) + "ulasan/get_ulasan_produk.php");
			if (!GueUtils.id_user(Detail_Barang.this).equals("none"))
				hashMap.put("id_user", GueUtils.id_user(Detail_Barang.this));
			hashMap.put("id_barang", id_barang);
			new OkhttpRequester(this, hashMap, 4, this);
		}
	}

	/**
	 * Shows the write-review button. With no review configuration it always appears; with one,
	 * only when "produk" is true. The dialog reports a new review back through onUlasanCreated.
	 */
	private void initializeUlasan() {
		if (js_ulasan == null) {
			detail_btn_ulasan.setVisibility(View.VISIBLE);
			detail_btn_ulasan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogUlasan ulasan = new DialogUlasan();
					Bundle args = new Bundle();
					args.putString("id_barang", id_barang);
					ulasan.setArguments(args);
					ulasan.show(getSupportFragmentManager(), "ulasan");
					ulasan.setUlasanListener(Detail_Barang.this);
				}
			});
		} else {
			if (js_ulasan.optBoolean("produk")) {
				detail_btn_ulasan.setVisibility(View.VISIBLE);
				detail_btn_ulasan.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DialogUlasan ulasan = new DialogUlasan();
						Bundle args = new Bundle();
						args.putString("id_barang", id_barang);
						ulasan.setArguments(args);
						ulasan.show(getSupportFragmentManager(), "ulasan");
						ulasan.setUlasanListener(Detail_Barang.this);
					}
				});
			}
		}
	}

	String plainTextFromHTML;

	/**
	 * Share text is made of the title, then the price, description and link parts as ProdukClass
	 * builds them from js_share, so it reflects whatever the views show when sharing.
	 */
	private StringBuilder getStringBuilder() {
		return new StringBuilder().append(judul_detail.getText().toString()).append(ProdukClass.getHargaProduk(js_share,harga_detail.getText().toString())).append(ProdukClass.getDeskripsi(js_share,plainTextFromHTML)).append(ProdukClass.getStatusUrl(Detail_Barang.this,js_share,judul_detail.getText().toString(),id_barang));
	}

	String url_gambar = "";
	Target targetShare = null;

	/**
	 * Shares the image currently shown in the slider together with the text above. Without both
	 * storage permissions, it asks for them with request code 1, and onRequestPermissionsResult
	 * continues the share once they are granted.
	 */
	public void mintaIzin() {
		String[] izin = {
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE
		};

		if (!GueUtils.hasPermissions(this, izin)) {
			ActivityCompat.requestPermissions(this, izin, 1);
		} else {
			url_gambar = mSlider.getCurrentSlider().getUrl();
			targetShare = ProdukClass.newTarget(this,getStringBuilder());
			ProdukClass.shareProduk(this,url_gambar,targetShare,getStringBuilder());
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
	                                       String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode,permissions,grantResults);
		switch (requestCode) {
			case 1:
				// Both results are checked because two permissions were requested together. Code 1
				// goes to the image detail dialog when it is visible; otherwise it finishes the
				// product share.
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED ) {
					Fragment fragment = getSupportFragmentManager().findFragmentByTag("detail_gambar");
					if(fragment != null && fragment.isVisible()) {
						fragment.onRequestPermissionsResult(requestCode,permissions,grantResults);
					} else {
						url_gambar = mSlider.getCurrentSlider().getUrl();
						targetShare = ProdukClass.newTarget(Detail_Barang.this,getStringBuilder());
						ProdukClass.shareProduk(this,url_gambar,targetShare,getStringBuilder());
					}
				} else 	Toasty.warning(this, "Izin Aplikasi Diperlukan", Toast.LENGTH_LONG, true).show();
				break;

			case 2 :
				// Code 2 belongs to the review dialog, so a grant is forwarded to it only while it
				// is visible.
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED ) {
					Fragment fragment = getSupportFragmentManager().findFragmentByTag("ulasan");
					if(fragment != null && fragment.isVisible()) {
						fragment.onRequestPermissionsResult(requestCode,permissions,grantResults);
					}
				}else
					Toasty.warning(this, "Izin Aplikasi Diperlukan", Toast.LENGTH_LONG, true).show();
		}
	}

	private void getWebsiteKostumUrl() {
		if(!isDestroyed()) {
			HashMap<String,String> hashMap = new HashMap<>();
			hashMap.put("url", getString(R.string.helpclient)+"/akun/get_domain.php");
			hashMap.put("r",getString(R.string.width_sign_title));
			new OkhttpRequester(this,hashMap,5,this);
		}
	}

	/**
	 * Rebuilds the slider from the "gambar" array. Removing the old slides first keeps repeated
	 * calls from stacking duplicates. Each slide keeps its URL in its bundle under "extra" for the
	 * click handler.
	 */
	private void getSlide_Gambar(String response) {
		try {
			url_maps = new ArrayList<>();
			mSlider.removeAllSliders();
			JSONObject jsonObject = new JSONObject(response);
			JSONArray jsonArray = jsonObject.getJSONArray("gambar");
			for (int a = 0; a < jsonArray.length(); a++) {
				JSONObject object = jsonArray.getJSONObject(a);
				url_maps.add(object.optString("url_gambar_barang"));
			}
			for (String name : url_maps) {
				DefaultSliderView sliderView = new DefaultSliderView(this);
				sliderView
						.image(name)
						.setScaleType(BaseSliderView.ScaleType.CenterCrop)
						.setOnSliderClickListener(this);
				sliderView.bundle(new Bundle());
				sliderView.getBundle()
						.putString("extra", name);
				mSlider.addSlider(sliderView);
			}
			// Auto-cycling runs only with two or more images; a single image stays still.
			if (url_maps.size() > 1) {
				mSlider.movePrevPosition(false);
				mSlider.startAutoCycle();
			} else {
				mSlider.stopAutoCycle();
			}
			// The page listener is removed before being added, so repeated rebuilds leave only one
			// registration.
			mSlider.removeOnPageChangeListener(this);
			mSlider.addOnPageChangeListener(this);
		} catch (JSONException e) {
			Toasty.warning(this, "Silahkan ulangi kembali", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onSliderClick(BaseSliderView slider) {
		DialogDetailGambar detailGambar = new DialogDetailGambar();
		Bundle args = new Bundle();
		// The tapped image's URL and the full list let the detail dialog open on that image among
		// the others.
		args.putString("url", String.valueOf(slider.getBundle().get("extra")));
		args.putStringArrayList("url_list", url_maps);
		detailGambar.setArguments(args);
		detailGambar.show(getSupportFragmentManager(), "detail_gambar");
	}

	@Override
	protected void onStop() {
		// Stops the auto-cycling slider while the screen is not visible.
		mSlider.stopAutoCycle();
		super.onStop();
	}

	@Override
	public void onPageScrolled(int i, float v, int i1) {

	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void onPageScrollStateChanged(int i) {

	}

	@Override
	public void OnBuyConfirmed(String id_barang, String jumlah_item, String catatan, JSONObject jsonObject, String varian) {
		Intent intent = new Intent(this, KonfirmasiTranskasiSingle.class);
		intent.putExtra("id_barang", id_barang);
		intent.putExtra("jumlah_item", jumlah_item);
		intent.putExtra("catatan", catatan);
		intent.putExtra("catatan_tambahan",jsonObject.toString() );
		if(varian != null)
			intent.putExtra("varian",varian );
		startActivity(intent);
	}

	/**
	 * Fills {{...}} placeholders in the description with the current view values after
	 * GueUtils.getHtmlReplacer has run. Photo placeholders map {{foto_produk_1}} to the first
	 * image, and so on; any of slots 1 to 7 still unfilled get a fixed fallback image. Any failure
	 * returns the HTML as it stood.
	 */
	private String getHtmlReplacerDetailProduk(String html) {
		try {
			html = GueUtils.getHtmlReplacer(html,this);
			html = html.replace("{{judul_produk}}",judul_detail.getText().toString());
			html = html.replace("{{harga_produk}}",harga_detail.getText().toString());
			html = html.replace("{{stok_produk}}",String.valueOf(stok));
			html = html.replace("{{kondisi_produk}}",kondisi.getText().toString());
			html = html.replace("{{berat}}",detail_berat.getText().toString());
			html = html.replace("{{tanggal_buat}}",detail_tanggal.getText().toString());
			html = html.replace("{{merek}}",detail_merek.getText().toString());
			html = html.replace("{{harga_asli}}",harga_asli.getText().toString());
			if(html.contains("{{foto_produk_")) {
				for (int x = 0; x < url_maps.size(); x++) {
					html = html.replace("{{foto_produk_" + (x+1) + "}}",url_maps.get(x));
				}
				for(int i = 1 ; i < 8 ; i++) {
					html = html.replace("{{foto_produk_" + i + "}}","https://storage3.bukaolshop.com/no_image.png");
				}
			}
		} catch (Exception ignored) {
		}
		return html;
	}

	/**
	 * Reports a review as request 6 and shows a progress dialog; the reply is handled in
	 * onTaskCompleted.
	 */
	public void reportUlasan(String id) {
		GueUtils.showSimpleProgressDialog(this);
		HashMap<String,String> hashMap = new HashMap<>();
		hashMap.put("url",getString(R.string.endpoint)+"akun/ulasan/report_ulasan.php");
		hashMap.put("id_ulasan",id);
		new HttpRequesterNew(this,hashMap,6,this);
	}

	/**
	 * Puts the normal cart icon back on both cart buttons after they were switched to the progress
	 * image.
	 */
	public void resetIconCart() {
		fab_keranjang.setImageResource(R.drawable.ic_shopping_cart_48px);
		icon_keranjang_btn.setImageResource(R.drawable.ic_shopping_cart_48px);
	}

	/**
	 * Only the value 1 means multi-variant; any other number is false.
	 */
	private Boolean cekMulti(int a) {
		return a == 1;
	}

	@Override
	public void onUlasanCreated() {
		if(!isDestroyed()) {
			HashMap<String, String> hashMap = new HashMap<>();
			hashMap.put("url", getString(R.string.helpclient) + "detail_barang.php");
			hashMap.put("r", getString(R.string.width_sign_title));
			hashMap.put("id_barang", id_barang);
			new OkhttpRequester(this, hashMap, 1, this);
		}
	}
}
