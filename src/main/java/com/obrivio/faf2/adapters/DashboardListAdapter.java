/*
 * Binds a list of Game objects to dashboard rows: each real game gets a score row, and every other
 * entry gets an ad row whose AdView loads an ad on each bind. Score rows always put the user's
 * image and score in the left (creator) slot and the other player's on the right, swapping fields
 * when the user did not create the game. The request type given at construction decides whether a
 * row shows time remaining or a colored win, loss or tie result. It also decides which
 * FAF_MainActivity method the details link calls, so the context must be that activity.
 */
package com.obrivio.faf2.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.obrivio.faf2.R;
import com.obrivio.faf2.activities.FAF_MainActivity;
import com.obrivio.faf2.models.Game;
import com.obrivio.faf2.utils.Choosefr_ImageLoader;
import com.obrivio.faf2.utils.Constants;

import java.util.List;

public class DashboardListAdapter extends BaseAdapter implements View.OnClickListener
{
	private Context mContext;
	private List<Game> mItems;
	private LayoutInflater layoutInflater;
	public Choosefr_ImageLoader imageLoader;
	/**
	 * Fixed for the adapter's life; getView and onClick both compare its enum name with
	 * CURRENT_GAMES.
	 */
	private Constants.RequestType requestType;
	/**
	 * Holds the position most recently bound in getView.
	 */
	int position;
	
	
	public DashboardListAdapter(Context context, List<Game> listData , Constants.RequestType rType) 
	{
		mContext = context;
		mItems = listData;
		requestType = rType;
		layoutInflater = LayoutInflater.from(context);
		imageLoader = new Choosefr_ImageLoader(mContext);
	}

	@Override
	public int getCount() 
	{
		return (mItems == null) ? 0 : mItems.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		
		Game game = mItems.get(position);
		
		// Real games and ads use different layouts and holder classes, so each branch must get
		// back only a view it inflated itself; getItemViewType keeps ad rows apart from game rows
		// when views are recycled.
		if(game.isRealGame())
		{
			this.position = position; 
			ViewHolder holder;
			if (convertView == null) 
			{
				
				convertView = layoutInflater.inflate(R.layout.list_row_dashboard, null);
				
				holder = new ViewHolder();
				holder.creatorImage = (ImageView) convertView.findViewById(R.id.img_creator);
				holder.oppImage = (ImageView) convertView.findViewById(R.id.img_opponent);
				
				holder.creatorScore = (TextView) convertView.findViewById(R.id.tv_creatorscore);
				
				holder.oppScore = (TextView) convertView.findViewById(R.id.tv_opponent_score);
				
				holder.timeRemaining = (TextView) convertView.findViewById(R.id.tv_time_remaining);
				
				holder.viewGameDetails = (TextView) convertView.findViewById(R.id.tv_view_gamedetails);
				
				holder.timeTitle = (TextView) convertView.findViewById(R.id.tv_time_remaining_title);
				
				holder.allTimeMessage = (TextView) convertView.findViewById(R.id.tv_all_time_message);
				
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			
			String creatorName = "";
			if(game.getCreatorName() != null)
				creatorName = game.getCreatorName();
			
			String oppName = "" ;
			if(game.getOpponentName() != null)
				oppName = game.getOpponentName();
			
			// Scores are truncated to whole numbers, so 7.9 shows as 7.
			int creatorScore = (int) game.getCreatorScore();
			
			int oppScore = (int) game.getOpponentScore();
			
			if(game != null)
			{
				// Example: the user is not the creator, the creator Sam scored 7 and the user 5.
				// The left slot then shows the user's image and 5, and the right slot shows Sam's
				// image and 7.
				if(game.isUserIsCreator())
				{
					// The loader's cache is cleared before each row's two images are requested.
					imageLoader.clearCache();
					imageLoader.DisplayImage(game.getCreatorImage(), holder.creatorImage);
					
					imageLoader.DisplayImage(game.getOpponentImage(), holder.oppImage);
					
					holder.creatorScore.setText(""+creatorScore);
					holder.oppScore.setText(""+oppScore);
				}
				else
				{
					imageLoader.clearCache();
					imageLoader.DisplayImage(game.getOpponentImage(), holder.creatorImage);
					imageLoader.DisplayImage(game.getCreatorImage(), holder.oppImage);
					
					holder.creatorScore.setText(""+oppScore);
					holder.oppScore.setText(""+creatorScore);
				}
				
				
				// Current games show the time remaining in the timeRemaining view; other lists
				// reuse that same view for the result line.
				if(requestType.name() == "CURRENT_GAMES")
				{
					holder.timeTitle.setVisibility(View.VISIBLE);
					// The title ends up hidden, as it does in the other branch.
					holder.timeTitle.setVisibility(View.GONE);
					holder.timeRemaining.setText(game.getTimeRemaining());
				}
				else
				{
					holder.timeTitle.setVisibility(View.GONE);
					
					// Status is read from the user's side, and the user is always on the left. A
					// Loss turns the left score red with a red border and names the right-hand
					// player as winner; a Win does the reverse. Any other status is drawn as a tie
					// with white borders and blue scores. A null status throws here.
					if(game.isUserIsCreator())
					{
						if(game.getStatus().equalsIgnoreCase("Loss"))
						{
							holder.creatorScore.setTextColor(mContext.getResources().getColor(R.color.color_red));
							holder.oppScore.setTextColor(mContext.getResources().getColor(R.color.color_green));
							holder.creatorImage.setBackgroundResource(R.drawable.img_red_border);
							holder.oppImage.setBackgroundResource(R.drawable.img_green_border);
							holder.timeRemaining.setText(oppName + " " + "wins" + " !");
						}
						else if(game.getStatus().equalsIgnoreCase("Win"))
						{
							holder.creatorScore.setTextColor(mContext.getResources().getColor(R.color.color_green));
							holder.oppScore.setTextColor(mContext.getResources().getColor(R.color.color_red));
							holder.creatorImage.setBackgroundResource(R.drawable.img_green_border);
							holder.oppImage.setBackgroundResource(R.drawable.img_red_border);
							holder.timeRemaining.setText(creatorName + " " + "wins" + " !");
						}
						else
						{
							holder.creatorImage.setBackgroundResource(R.drawable.img_white_border);
							holder.oppImage.setBackgroundResource(R.drawable.img_white_border);
							holder.creatorScore.setTextColor(mContext.getResources().getColor(R.color.fb_blue));
							holder.oppScore.setTextColor(mContext.getResources().getColor(R.color.fb_blue));
							holder.timeRemaining.setText("Tie !");
						}
					}
					else
					{
						// The coloring matches the branch above, but here the right-hand player is
						// the creator, so the winner's name is creatorName on a Loss and oppName
						// on a Win.
						if(game.getStatus().equalsIgnoreCase("Loss"))
						{
							holder.creatorScore.setTextColor(mContext.getResources().getColor(R.color.color_red));
							holder.oppScore.setTextColor(mContext.getResources().getColor(R.color.color_green));
							holder.creatorImage.setBackgroundResource(R.drawable.img_red_border);
							holder.oppImage.setBackgroundResource(R.drawable.img_green_border);
							
							holder.timeRemaining.setText(creatorName + " " + "wins" + " !");
						}
						else if(game.getStatus().equalsIgnoreCase("Win"))
						{	
							holder.creatorScore.setTextColor(mContext.getResources().getColor(R.color.color_green));
							holder.oppScore.setTextColor(mContext.getResources().getColor(R.color.color_red));
							holder.creatorImage.setBackgroundResource(R.drawable.img_green_border);
							holder.oppImage.setBackgroundResource(R.drawable.img_red_border);
							
							holder.timeRemaining.setText(oppName + " " + "wins" + " !");
						}
						else
						{
							holder.creatorScore.setTextColor(mContext.getResources().getColor(R.color.fb_blue));
							holder.oppScore.setTextColor(mContext.getResources().getColor(R.color.fb_blue));
							holder.timeRemaining.setText("Tie !");
							holder.creatorImage.setBackgroundResource(R.drawable.img_white_border);
							holder.oppImage.setBackgroundResource(R.drawable.img_white_border);
						}
					}
				}
				// Rows without a message hide it, so a recycled row drops the message it showed.
				if(game.getAllTimeMessage() != null && !game.getAllTimeMessage().equals(""))
				{
					holder.allTimeMessage.setText(game.getAllTimeMessage());
					holder.allTimeMessage.setVisibility(View.VISIBLE);
				}
				else
					holder.allTimeMessage.setVisibility(View.GONE);
				
				// onClick casts the tag back to Double, so it must stay a Double. An ID of 42
				// reaches loadGameDetailScreen as "42".
				holder.viewGameDetails.setTag(Double.valueOf(game.getGameID()));
				// This keyed tag gives onClick the row's own position, since the position field
				// keeps only the last row bound.
				holder.viewGameDetails.setTag(R.id.tv_view_gamedetails, position);
				// The adapter itself is the listener, so one handler serves every row and tells
				// rows apart only by these two tags.
				holder.viewGameDetails.setOnClickListener(this);
				
				
				
			}
		}
		else
		{
			this.position = position;
			AdViewHolder holder;
			
			if (convertView == null) 
			{
				
				convertView = layoutInflater.inflate(R.layout.list_row_admob_dashboard, null);
				
				holder = new AdViewHolder();
				holder.adView = (AdView) convertView.findViewById(R.id.adView);
				
				convertView.setTag(holder);
			}
			else
			{
				holder = (AdViewHolder) convertView.getTag();
			}
			
			// A fresh ad request is sent every time the row is bound, including when a recycled ad
			// row scrolls back into view.
			AdRequest adRequest = new AdRequest.Builder().build();
		    // Start loading the ad in the background.
			holder.adView.loadAd(adRequest);
		}
		
		
		return convertView;
	}

	class ViewHolder
	{
		ImageView creatorImage;
		ImageView oppImage;
		TextView timeRemaining;
		TextView creatorScore;
		TextView oppScore;
		TextView viewGameDetails;
		TextView timeTitle;
		TextView allTimeMessage;
	}


	@Override
	public void onClick(View v)
	{
		// Reads the default tag set in getView; a view whose tag is not a Double would fail this
		// cast.
		double gameId = (Double) v.getTag();
		
		
		// Current games open the detail screen directly with the whole-number ID. Other lists pass
		// the row position, the raw ID and the request type to the activity.
		if(requestType.name() == "CURRENT_GAMES"){
			((FAF_MainActivity)mContext).loadGameDetailScreen(String.valueOf((long) gameId));
		
		}
		else
		{
			((FAF_MainActivity)mContext).onListItemClickListener((Integer) v.getTag(R.id.tv_view_gamedetails) , gameId  , requestType);
		}
		
	}
	
	class AdViewHolder
	{
		AdView adView;
	}


	@Override
	public int getItemViewType(int position) {
		// 0 is a real game against "MobileUser", 1 any other real game (a null opponent name
		// included), 2 an ad.
		return mItems.get(position).isRealGame() ? "MobileUser"
				.equalsIgnoreCase(mItems.get(position).getOpponentName()) ? 0 : 1 : 2;
	}


	/**
	 * Must cover every value getItemViewType returns, 0 to 2, or the list could hand back a
	 * recycled view of the wrong kind.
	 */
	@Override
	public int getViewTypeCount()
	{
		return 3;
	}
	
}
