/*
 * Moves one card from the deal point to a seat and, once the move finishes, draws it with glyphs
 * picked from its type and state. The constructor derives the target x from a column slot and the
 * y from a seat row, then starts the SpriteMover with card-back and flip frames. paintSeat
 * recomputes y on every call because seat 1 depends on GameData.seatOffset, and draws only after
 * isFinished.
 */
package game.blackjack;

import app.ui.BitmapFont;
import app.ui.Sprite;
import app.ui.SpriteMover;
import game.GameData;
import game.org.BlackjackTable;

import javax.microedition.lcdui.Graphics;

public final class SeatView extends SpriteMover {
	public String statusText = "";
	/**
	 * Glyph frames seatState - 1 are drawn, so 1 selects frame 0; values 1 and 2 also pick image
	 * 22 over 21.
	 */
	private int seatState = 0;
	/**
	 * Types 11, 12, 0 and 1 use glyph frames 9 to 12, and the first three add label frames 0 to 2;
	 * any other type v uses frame v - 2, e.g. 7 uses frame 5.
	 */
	public int cardValue = 0;
	public int seatX = 0;
	private int seatY = 0;
	private int cardOffsetX = BitmapFont.glyphWidth(0,
			18) >> 1;
	private int cardOffsetY = BitmapFont.images[18]
			.getHeight() >> 1;
	private int valueOffsetX = BitmapFont.glyphWidth(0,
			18) >> 1;
	/**
	 * Image 22's full height plus half of image 18's, so the state glyph sits lower than the type
	 * glyph.
	 */
	private int valueOffsetY = BitmapFont.images[22]
			.getHeight()
			+ cardOffsetY;
	private int labelOffsetX = BitmapFont.glyphWidth(0,
			20) >> 1;
	private int labelOffsetY = cardOffsetY;
	/**
	 * badgeY is half tableHeight plus a quarter of image 19's height and a quarter of image 18's;
	 * e.g. 60, 20 and 40 give 30 + 5 + 10 = 45.
	 */
	private int badgeX = (BlackjackTable.tableWidth >> 1)
			- (BitmapFont.glyphWidth(0, 19) >> 1);
	private int badgeY = (BlackjackTable.tableHeight >> 1)
			+ (BitmapFont.images[19].getHeight() >> 1 >> 1)
			+ (cardOffsetY >> 1);
	/**
	 * Ten column x values 15 apart, starting after the chip image, twice the margin and the width
	 * of "44"; e.g. 20 + 4 + 10 = 34, so slot 3 is 79.
	 */
	private int[] chipPositions;
	/**
	 * Base y for seats 0, 1 and 2; seat 1 also adds GameData.seatOffset.
	 */
	private int[] seatPositions = { 50, 123, 155 };
	int seatIndex = 0;

	/**
	 * slot must be 0 to 9 and seatIndex 0 to 2, the bounds of the two position tables.
	 */
	public SeatView(int seatIndex, int slot, int type,
			int state) {
		chipPositions = new int[10];
		int chipStart = (BlackjackTable.chipImage
				.getWidth()
				+ (BlackjackTable.margin << 1))
				+ BitmapFont.stringWidth("44", Sprite.font);
		for (int i = 0; i < chipPositions.length; i++) {
			chipPositions[i] = chipStart + i * 15;
		}
		this.seatIndex = seatIndex;
		if (seatIndex == 1) {
			seatY = seatPositions[this.seatIndex]
					+ GameData.seatOffset;
		} else {
			seatY = seatPositions[this.seatIndex];
		}
		this.seatState = state;
		this.cardValue = type;
		seatX = chipPositions[slot];
		// Seat 2 sits 7 pixels further right.
		if (seatIndex == 2) {
			seatX += 7;
		}
		// The target is seatX and seatY raised by half of cardBacks height minus tableHeight; e.g.
		// 70 and 60 give seatY - 5.
		super.start(BlackjackTable.dealX, 4,
				BlackjackTable.dealX, BlackjackTable.dealY,
				BlackjackTable.dealSpeed,
				seatX,
				seatY - (BlackjackTable.cardBacks[0].getHeight()
						- BlackjackTable.tableHeight >> 1));
		super.setFrames(BlackjackTable.cardBacks);
		super.setAltFrames(BlackjackTable.cardFlips,
				BlackjackTable.cardShifts);
	}

	public final synchronized void paintSeat(Graphics g) {
		if (seatIndex == 1) {
			seatY = seatPositions[seatIndex]
					+ GameData.seatOffset;
		} else {
			seatY = seatPositions[seatIndex];
		}
		if (super.isFinished()) {
			g.drawImage(BlackjackTable.cardTableImage, seatX, seatY, 20);
			BitmapFont.drawGlyph(18, seatState - 1,
					seatX + valueOffsetX, seatY
							+ valueOffsetY, 68);
			// Image 22 is used when seatState is 1 or 2, otherwise image 21.
			switch (cardValue) {
			case 11:
				if (seatState == 2
						|| seatState == 1) {
					BitmapFont.drawGlyph(22, 9,
							seatX + cardOffsetX,
							seatY + cardOffsetY,
							68);
				} else {
					BitmapFont.drawGlyph(21, 9,
							seatX + cardOffsetX,
							seatY + cardOffsetY,
							68);
				}
				BitmapFont.drawGlyph(20, 0, seatX
						+ labelOffsetX, seatY
						+ labelOffsetY, 68);
				break;
			case 12:
				if (seatState == 2
						|| seatState == 1) {
					BitmapFont.drawGlyph(22, 10,
							seatX + cardOffsetX,
							seatY + cardOffsetY,
							68);
				} else {
					BitmapFont.drawGlyph(21, 10,
							seatX + cardOffsetX,
							seatY + cardOffsetY,
							68);
				}
				BitmapFont.drawGlyph(20, 1, seatX
						+ labelOffsetX, seatY
						+ labelOffsetY, 68);
				break;
			case 0:
				if (seatState == 2
						|| seatState == 1) {
					BitmapFont.drawGlyph(22, 11,
							seatX + cardOffsetX,
							seatY + cardOffsetY,
							68);
				} else {
					BitmapFont.drawGlyph(21, 11,
							seatX + cardOffsetX,
							seatY + cardOffsetY,
							68);
				}
				BitmapFont.drawGlyph(20, 2, seatX
						+ labelOffsetX, seatY
						+ labelOffsetY, 68);
				break;
			case 1:
				if (seatState == 2
						|| seatState == 1) {
					BitmapFont.drawGlyph(22, 12,
							seatX + cardOffsetX,
							seatY + cardOffsetY,
							68);
				} else {
					BitmapFont.drawGlyph(21, 12,
							seatX + cardOffsetX,
							seatY + cardOffsetY,
							68);
				}
				break;
			default:
				if (seatState == 2
						|| seatState == 1) {
					BitmapFont.drawGlyph(22, cardValue - 2,
							seatX + cardOffsetX,
							seatY + cardOffsetY,
							68);
				} else {
					BitmapFont.drawGlyph(21, cardValue - 2,
							seatX + cardOffsetX,
							seatY + cardOffsetY,
							68);
				}
				break;
			}
			// The badge, frame seatState - 1 of image 19, is drawn last, over the card.
			BitmapFont.drawGlyph(19, seatState - 1, seatX
					+ badgeX, seatY + badgeY, 34);
		}
	}
}
