/*
 * Runs a modal conversion dialog for the file under the file-list cursor. show() lays out a
 * centred panel, loads resources and saved settings, then loops on MainCanvas.LastKey, moving
 * focus among two quality radio buttons and two buttons, and starts a ConvertThread from the left
 * button. paint() redraws everything from the shared static fields and the converter's state and
 * progress fields, while waitForRelease() paces the loop. Leaving through the right button or
 * after an error calls reset(), which stops the converter and saves settings. Any other exit only
 * marks status-bar slot 3 minimized, so a later show() resumes with the same state.
 */
package Centurion.converto;

import Centurion.filemanager.AppState;
import Centurion.filemanager.Drawing;
import Centurion.filemanager.FileHelper;
import Centurion.filemanager.FileUtil;
import Centurion.filemanager.MainCanvas;
import Centurion.filemanager.StatusBarThread;
import Centurion.lib.FontRenderer;
import Centurion.lib.ImageTools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class ConvertoScreen {
    /**
     * Null until the left button starts a conversion. While it is non-null, up/down focus moves
     * are ignored and paint switches to its progress, status and label variants.
     */
    public static ConvertThread converter = null;
    static Image icon = null;
    static String[] strings;
    static String  sourceName;
    static String  outputName;
    static int     panelX;
    static int     panelY;
    static int     panelWidth;
    static int     panelHeight;
    /**
     * 0 and 1 are the two quality radio buttons, 2 is the left button and 3 is the right button.
     */
    static int     focusIndex;
    /**
     * Index of the selected radio button (0 or 1). It is passed to ConvertThread and persisted by
     * saveSettings.
     */
    static int     quality;
    /**
     * Thread priority, kept in 1..9 by inputNumber, and persisted alongside quality.
     */
    static int     priority;
    /**
     * Horizontal offset, relative to panelX, of the scrolling status text. Each paint moves it
     * left by one pixel.
     */
    static int     scrollOffset;
    /**
     * Set by a failed icon load, a failed output-file creation or converter state -1. While it is
     * set, paint shows strings[1] instead of the status line.
     */
    static boolean failed;
    
    public static final void show() throws Exception {
		try {
			AppState.repaintScreen();
			AppState.keyBlocked = true;
			System.gc();
			Drawing.drawHeader(false, 1, 1, MainCanvas.ScreenWidth - 2, AppState.images[0], AppState.mainTitle, MainCanvas.ScreenWidth - 10);
			// Width is 17 font heights, clamped just inside the screen. For example, FontHeight 12
			// gives 204, which on a 176-pixel screen becomes 176 - 6 = 170.
			panelWidth = (MainCanvas.FontHeight * 17);
			if (panelWidth >= MainCanvas.ScreenWidth) {
			    panelWidth = (MainCanvas.ScreenWidth - (MainCanvas.FontHeight / 2));
			}
			// Height is 8.5 font heights, for example 102 for FontHeight 12. The panel is then
			// centred on both axes.
			panelHeight = ((MainCanvas.FontHeight * 8) + (MainCanvas.FontHeight / 2));
			panelX = ((MainCanvas.ScreenWidth - panelWidth) / 2);
			panelY = ((MainCanvas.ScreenHeight - panelHeight) / 2);
			// If the centred panel would reach into the bottom FontHeight + 5 pixels, it is moved
			// to the top. For example, ScreenHeight 208 and panelHeight 102 give panelY 53 and a
			// bottom edge of 155, below the 191 limit, so it stays centred.
			if (panelY + panelHeight > MainCanvas.ScreenHeight - (MainCanvas.FontHeight + 5)) {
			    panelY = 1;
			}
			// Initialises state only on a fresh open. When the dialog was minimized or a reopen is
			// pending, the existing converter, file name and settings are kept and the screen
			// resumes.
			if (!AppState.minimized[3] & !AppState.reopenRequested[3]) {
			    loadIcon();
			    if (failed) {
			        reset();
			        AppState.showAlert(AppState.strings[51], AppState.strings[74], false, false, false, true);
			        return;
			    } else {
			        StatusBarThread.labels[3] = AppState.converterName;
			        StatusBarThread.activeFlags[3] = true;
			        sourceName = AppState.fileList[AppState.top + AppState.cursor];
			        focusIndex = 2;
			        // Falls back to quality 0 and priority 3 when no settings record can be read.
			        if (!loadSettings()) {
			            quality = 0;
			            priority = 3;
			        }
			        scrollOffset = 4;
			    }
			}
			// The status-bar icon is rescaled to one font height on every show, because reset()
			// clears this field.
			icon = ImageTools.scale(StatusBarThread.icons[3], MainCanvas.FontHeight, MainCanvas.FontHeight);
			try {
			    if (AppState.language == 1) {
			        strings = FontRenderer.loadLines("/Centurion/wc/1.txt", 13);
			    } else {
			        strings = FontRenderer.loadLines("/Centurion/wc/2.txt", 13);
			    }
			} catch (Exception e) {
			    reset();
			    AppState.showAlert(AppState.strings[51], AppState.strings[74], false, false, false, true);
			    return;
			}
			// The dialog is now visible, so the minimized, reopen and highlight flags for slot 3
			// are cleared.
			AppState.minimized[3] = false;
			AppState.reopenRequested[3] = false;
			StatusBarThread.highlighted[3] = false;
			while (true) {
			    if (MainCanvas.LastKey == Canvas.KEY_NUM1) {
			        paint(false, false);
			        AppState.showText(AppState.strings[67], getHelpText());
			        Drawing.drawMainWindow();
			        Drawing.drawHeader(false, 1, 1, MainCanvas.ScreenWidth - 2, AppState.images[0], AppState.mainTitle, MainCanvas.ScreenWidth - 10);
			        AppState.repaintScreen();
			    }
			    // Up/down jumps between the radio row and the button row, but only before a
			    // conversion starts. Focus 0 or 1 goes to 2, and 2 or 3 goes to 0.
			    if ((MainCanvas.LastKey == AppState.keyUp | MainCanvas.LastKey == Canvas.KEY_NUM2 | MainCanvas.LastKey == AppState.keyDown | MainCanvas.LastKey == Canvas.KEY_NUM8)
			             & converter == null) {
			        if (focusIndex < 2) {
			            focusIndex = 2;
			        } else {
			            focusIndex = 0;
			        }
			    }
			    // Left/right toggles within the current row only: 0 and 1 swap, and 2 and 3 swap.
			    // The second check cannot undo the first because the two pairs do not overlap.
			    if (MainCanvas.LastKey == AppState.keyLeft | MainCanvas.LastKey == Canvas.KEY_NUM4 | MainCanvas.LastKey == AppState.keyRight | MainCanvas.LastKey == Canvas.KEY_NUM6) {
			        if (focusIndex == 0) {
			            focusIndex = 1;
			        } else if (focusIndex == 1) {
			            focusIndex = 0;
			        }
			        if (focusIndex == 2) {
			            focusIndex = 3;
			        } else if (focusIndex == 3) {
			            focusIndex = 2;
			        }
			    }
			    // keyBlocked is set on entry and cleared only by waitForRelease once a fresh key
			    // arrives. This keeps the key that opened the screen from acting here.
			    if ((MainCanvas.LastKey == AppState.keyFire | MainCanvas.LastKey == Canvas.KEY_NUM5) & !AppState.keyBlocked) {
			        if (focusIndex < 2) {
			            quality = focusIndex;
			        } else {
			            // Focus 2 or 3 here. The button is drawn pressed, held for four delays,
			            // and then redrawn released before its action runs.
			            paint(true, true);
			            Thread.sleep(AppState.delay * 4);
			            if (focusIndex == 2 & converter == null) {
			                paint(false, true);
			                // Drops the last four characters, for example "song.mp3" becomes
			                // "song". A name shorter than four characters throws, and the outer
			                // handler takes that path.
			                outputName = sourceName.substring(0, sourceName.length() - 4);
			                chooseOutputName();
			                if (!failed) {
			                    priority = AppState.inputNumber(strings[7], strings[8], priority, 1, 9);
			                    // The thread is created only after chooseOutputName has created
			                    // the output file, so both paths are final at this point.
			                    converter = new ConvertThread(AppState.currentPath + sourceName, AppState.currentPath
			                             + outputName, quality);
			                    converter.setPriority(priority);
			                    converter.start();
			                }
			            } else if (focusIndex == 3 & converter != null & !failed) {
			                // While the converter is in state 0, leaving needs confirmation. In
			                // any other state, leaving is immediate. Both exits keep focus 3, so
			                // reset() stops the thread.
			                if (converter.state == 0) {
			                    paint(false, true);
			                    if (AppState.confirm(AppState.strings[2], strings[9], true)) {
			                        break;
			                    }
			                } else {
			                    break;
			                }
			            } else {
			                // Reached by the left button while a conversion exists, which hides
			                // the dialog and keeps converting. It is also reached by the right
			                // button with no converter or after failure, which closes with
			                // reset().
			                break;
			            }
			        }
			    }
			    waitForRelease();
			}
		} catch (Throwable e) {
		    paint(false, true);
		    AppState.showAlert(AppState.strings[4], AppState.strings[75], false, true, false, true);
		    // Forces the reset branch below after any error.
		    focusIndex = 3;
		}
		// Focus 3 means a full close: settings are saved and the converter is stopped. Any other
		// exit leaves the converter running and marks slot 3 minimized so the next show() resumes.
		if (focusIndex == 3) {
		    reset();
		    if (AppState.taskCount > 4) {
		        AppState.taskCount--;
		    }
		} else {
		    StatusBarThread.highlighted[3] = true;
		    AppState.minimized[3] = true;
		}
		if (AppState.currentPath.length() > 0) {
		    AppState.reloadDirectory(true);
		}
		AppState.keyBlocked = true;
		System.gc();
    }
    
    // Repaints until the held key is released (or repeat kicks in), then until the next key press
    private static final void waitForRelease() throws Exception {
        int waitCount;
        // The repeat branch is used only when key repeat is on and the key is not fire or 5, so
        // selection keys never auto-repeat.
        if (AppState.keyRepeat & MainCanvas.LastKey != AppState.keyFire & MainCanvas.LastKey != Canvas.KEY_NUM5) {
            paint(true, false);
            // The first repeat waits up to five sleeps of delay/2, with waitCount 0..4, or less if
            // the key is released first. After that, repeatActive makes each further repeat wait a
            // single delay.
            if (!AppState.repeatActive) {
                waitCount = 0;
                while (true) {
                    Thread.sleep(AppState.delay / 2);
                    if (MainCanvas.LastKey == 0 | waitCount == 4) {
                        AppState.repeatActive = true;
                        break;
                    }
                    waitCount += 1;
                }
            } else {
                Thread.sleep(AppState.delay);
            }
        } else {
            while (MainCanvas.LastKey != 0) {
                paint(true, false);
                Thread.sleep(AppState.delay / 2);
            }
        }
        // Every idle pass repaints, which also advances the scrolling status line. A pass with no
        // key clears repeatActive, so the next press waits for the full initial delay again.
        // Returning unblocks fire handling in show().
        while (true) {
            paint(true, false);
            Thread.sleep(AppState.delay / 2);
            if (MainCanvas.LastKey != 0) {
                AppState.keyBlocked = false;
                return;
            }
            AppState.repeatActive = false;
        }
    }
    
    private static final void loadIcon() {
        try {
            // The same image is later scaled into the panel header icon by show().
            StatusBarThread.icons[3] = Image.createImage("/Centurion/wc/icon.png");
            failed = false;
            return;
        } catch (Exception e) {
            failed = true;
        }
    }
    
    private static final void paint(boolean showCursor, boolean pressed) throws Exception {
        // Converter state -1 latches failed, which also stops further progress drawing.
        if (converter != null) {
            if (converter.state == -1) {
                failed = true;
            }

        }
        Drawing.drawPanel(panelX, panelY, panelWidth, panelHeight);
        Drawing.drawHeader(showCursor, panelX + 2, panelY + 1, panelX + panelWidth, icon,
                 StatusBarThread.labels[3], panelX + panelWidth - 2);
        Drawing.drawBox(panelX + 6, panelY + MainCanvas.FontHeight + 6, panelWidth - 11,
                 MainCanvas.FontHeight, true);
        MainCanvas.backBuffer.setColor(AppState.colors[0][0], AppState.colors[0][1], AppState.colors[0][2]);
        MainCanvas.backBuffer.fillRect(panelX + 6, panelY + MainCanvas.FontHeight + 6,
                 panelWidth - 11, MainCanvas.FontHeight);
        if (failed) {
            FontRenderer.drawText(MainCanvas.backBuffer, MainCanvas.ImageSet, strings[1], panelX + 8,
                     panelY + MainCanvas.FontHeight + 6, 0, panelX + (panelWidth - 12));
        } else if (converter != null) {
            if (converter.state == 0) {
                // Scrolling status line while conversion runs
                String status = strings[0] + ". " + strings[7] + ": " + priority + ". "
                         + AppState.strings[54] + ": " + sourceName + ". " + strings[10] + " "
                         + converter.sampleRate() + " " + strings[3] + " . "
                         + strings[11] + " " + converter.bitrate() + " . "
                         + strings[12] + " " + converter.duration() + " . ";
                // The text is drawn at panelX + scrollOffset and clipped to the status box. The
                // clip is then restored to the full screen so later drawing is not cut.
                int statusWidth = FontRenderer.textWidth(MainCanvas.TextFont, status, 0);
                MainCanvas.backBuffer.setClip(panelX + 8, panelY + MainCanvas.FontHeight + 6,
                         panelWidth - MainCanvas.FontHeight - (MainCanvas.FontHeight / 2),
                         MainCanvas.FontHeight);
                FontRenderer.drawText(MainCanvas.backBuffer, MainCanvas.TextFont, status, panelX + scrollOffset,
                         panelY + MainCanvas.FontHeight + 6, 0, panelX + panelWidth - 8);
                MainCanvas.backBuffer.setClip(0, 0, MainCanvas.ScreenWidth, MainCanvas.ScreenHeight);
                scrollOffset--;
                // The text wraps once its right end passes the panel's left edge, and restarts at
                // the right edge. For example, with panelX 10 and statusWidth 300, the wrap
                // happens when scrollOffset drops below -290.
                if (scrollOffset < panelX - statusWidth) {
                    scrollOffset = panelWidth;
                }
            }
            if (converter.state == 1) {
                FontRenderer.drawText(MainCanvas.backBuffer, MainCanvas.TextFont, strings[6], panelX + 8,
                         panelY + MainCanvas.FontHeight + 6, 0, panelX + (panelWidth - 12));
            }
        } else {
            FontRenderer.drawText(MainCanvas.backBuffer, MainCanvas.TextFont, sourceName, panelX + 8,
                     panelY + MainCanvas.FontHeight + 6, 0, panelX + (panelWidth - 12));
        }
        // Without a running, unfailed converter, an empty bar is drawn with total 1 and done 0.
        if (!failed & converter != null) {
            Drawing.drawProgressBar(panelX, panelY, panelWidth, panelHeight, panelY + MainCanvas.FontHeight
                     * 2 + 11, converter.total, converter.done);
        } else {
            Drawing.drawProgressBar(panelX, panelY, panelWidth, panelHeight,
                     panelY + MainCanvas.FontHeight * 2 + 11, 1, 0);
        }
        // colors[11] is replaced by colors[13] around the radio-icon drawing while a converter
        // exists, and restored afterwards so later drawing sees the original values.
        int r = AppState.colors[11][0];
        int g = AppState.colors[11][1];
        int b = AppState.colors[11][2];
        if (converter != null) {
            Drawing.drawTitledBox(panelX + 6, panelY + MainCanvas.FontHeight * 3 + 12 + MainCanvas.FontHeight / 2,
                     panelWidth - 12, MainCanvas.FontHeight * 2 + MainCanvas.FontHeight / 5,
                     strings[4], false);
            AppState.colors[11][0] = AppState.colors[13][0];
            AppState.colors[11][1] = AppState.colors[13][1];
            AppState.colors[11][2] = AppState.colors[13][2];
        } else {
            Drawing.drawTitledBox(panelX + 6, panelY + MainCanvas.FontHeight * 3 + 12 + MainCanvas.FontHeight / 2,
                     panelWidth - 12, MainCanvas.FontHeight * 2 + MainCanvas.FontHeight / 5,
                     strings[4], true);
        }
        // The width of the first radio label in DigitFont sets where the second radio button and
        // its label start.
        int labelWidth = FontRenderer.textWidth(MainCanvas.DigitFont, "8 " + strings[3], 1);
        if (quality == 0) {
            Drawing.drawRadioIcon(1, panelX + 14, panelY + MainCanvas.FontHeight * 4 + 15, true);
            Drawing.drawRadioIcon(1, panelX + 14 + MainCanvas.FontHeight * 2 + labelWidth, panelY + MainCanvas.FontHeight
                     * 4 + 15, false);
        } else {
            Drawing.drawRadioIcon(1, panelX + 14, panelY + MainCanvas.FontHeight * 4 + 15, false);
            Drawing.drawRadioIcon(1, panelX + 14 + MainCanvas.FontHeight * 2 + labelWidth, panelY + MainCanvas.FontHeight
                     * 4 + 15, true);
        }
        AppState.colors[11][0] = r;
        AppState.colors[11][1] = g;
        AppState.colors[11][2] = b;
        if (converter != null) {
            FontRenderer.drawText(MainCanvas.backBuffer, MainCanvas.DigitFont, "8 " + strings[3],
                     panelX + 18 + MainCanvas.FontHeight, panelY + MainCanvas.FontHeight * 4 + 15, 0,
                     panelX + (panelWidth - 6));
            FontRenderer.drawText(MainCanvas.backBuffer, MainCanvas.DigitFont, "16 " + strings[3], panelX
                     + 18 + MainCanvas.FontHeight * 3 + labelWidth, panelY + MainCanvas.FontHeight * 4 + 15, 0,
                     panelX + (panelWidth - 6));
        } else {
            FontRenderer.drawText(MainCanvas.backBuffer, MainCanvas.TextFont, "8 " + strings[3], panelX + 18
                     + MainCanvas.FontHeight, panelY + MainCanvas.FontHeight * 4 + 15, 0,
                     panelX + (panelWidth - 6));
            FontRenderer.drawText(MainCanvas.backBuffer, MainCanvas.TextFont, "16 " + strings[3], panelX + 18
                     + MainCanvas.FontHeight * 3 + labelWidth, panelY + MainCanvas.FontHeight * 4 + 15, 0,
                     panelX + (panelWidth - 6));
        }
        // The left button uses strings[5] before a conversion and strings[2] after. The right
        // button always uses AppState.strings[2].
        String leftLabel;
        if (converter == null) {
            leftLabel = strings[5];
        } else {
            leftLabel = strings[2];
        }
        // On the button row, the focused button gets the pressed and cursor flags. On the radio
        // row, a corner frame and images[5] mark the focused radio instead.
        if (focusIndex > 1) {
            if (focusIndex == 2) {
                Drawing.drawLeftButton(leftLabel, panelX, panelY, panelWidth, panelHeight,
                         pressed, showCursor);
                Drawing.drawRightButton(AppState.strings[2], panelX, panelY, panelWidth, panelHeight, false,
                         false);
            } else {
                Drawing.drawLeftButton(leftLabel, panelX, panelY, panelWidth, panelHeight, false, false);
                Drawing.drawRightButton(AppState.strings[2], panelX, panelY, panelWidth, panelHeight,
                         pressed, showCursor);
            }
        } else {
            if (focusIndex == 0) {
                Drawing.drawCorner(panelX + 15, panelY + MainCanvas.FontHeight * 4 + 16,
                         MainCanvas.FontHeight - 2, MainCanvas.FontHeight - 2);
                MainCanvas.backBuffer.drawImage(AppState.images[5], panelX + 19, panelY + MainCanvas.FontHeight
                         * 4 + 18, Graphics.TOP | Graphics.LEFT);
            } else {
                Drawing.drawCorner(panelX + 15 + MainCanvas.FontHeight * 2 + labelWidth, panelY + MainCanvas.FontHeight
                         * 4 + 16, MainCanvas.FontHeight - 2, MainCanvas.FontHeight - 2);
                MainCanvas.backBuffer.drawImage(AppState.images[5], panelX + 19 + MainCanvas.FontHeight * 2 + labelWidth,
                         panelY + MainCanvas.FontHeight * 4 + 18, Graphics.TOP | Graphics.LEFT);
            }
            Drawing.drawLeftButton(leftLabel, panelX, panelY, panelWidth, panelHeight, false, false);
            Drawing.drawRightButton(AppState.strings[2], panelX, panelY, panelWidth, panelHeight, false, false);
        }
        Drawing.refreshScreen();
    }
    
    // Appends "_" until no file with that name exists, then creates the output file
    private static final void chooseOutputName() throws Exception {
        String extension = ".wav";
        // Adds one underscore per existing file, for example song.wav, then song_.wav, then
        // song__.wav. fileApiMode 1 selects FileHelper, and any other value selects FileUtil.
        while (true) {
            boolean isPresent;
            if (AppState.fileApiMode == 1) {
                isPresent = FileHelper.fileExists(AppState.currentPath + outputName + extension);
            } else {
                isPresent = FileUtil.fileExists(AppState.currentPath + outputName + extension);
            }
            if (!isPresent) {
                break;
            }
            outputName = outputName + "_";
        }
        outputName = outputName + extension;
        boolean canCreate;
        if (AppState.fileApiMode == 1) {
            canCreate = FileHelper.createFile(AppState.currentPath + outputName);
        } else {
            canCreate = FileUtil.createFile(AppState.currentPath + outputName);
        }
        // Setting failed here makes show() skip starting the converter and makes paint show the
        // failure text.
        if (!canCreate) {
            failed = true;
        }
    }
    
    /**
     * Shown by the 1 key, in Russian when language is 1 and in English otherwise.
     */
    private static final String getHelpText() {
        if (AppState.language == 1) {
            return "Приложение 'Converto' является дополнением к программе 'Centurion',"
                     + "предназначено для конвертации мелодий из формата 'MP3' в формат 'WAV'. Имеет"
                     + " возможность выбора качества конвертации 'WAV' мелодий 8 и 16 Кгц."
                     + " Для владельцев телефонов Siemens серии 'x65-75' рекомендуется выбирать "
                     + "качество 8 КГц,поскольку качество 16 КГц данного формата не поддерживается ваши"
                     + "ми телефонами. Конвертация,как правило,процедура ресурсоемкая и долговременная,"
                     + "поэтому не стоит ждать мгновенных результатов. Перед тем,как запустить процесс"
                     + " программа предложит вам установить 'Приоритет'. Что это такое? Допустим,вы имеете"
                     + " не совсем мощный телефон и,что бы,после запуска конвертации,конвертор не тормозил "
                     + "вашу систему и дал вам возможность выполнять еще какие-то действия,для этого и пр"
                     + "едназначена установка приоритета. Его можно задавать значениями 'от 1 до 9' и чем выше цифра,"
                     + "тем быстрее ваша мелодия превратится из 'MP3' в 'WAV',и тем больше приложение будет "
                     + "расходовать мощность вашего процессора. Для телефонов Siemens серии 'x65-75' рекомен"
                     + "дуется выставлять приоритет не выше трёх,а для более мощных телефонов по усмотрению."
                     + "   Nordwind.";
        }
		return "The appendix 'Converto' is addition to the program 'Centurion', is intended for converting of melodies from a format 'MP3' in a format 'WAV'. Has possibility of a choice of quality of converting 'WAV' melodies 8 and 16 KHz. For owners of phones Siemens of a series ' x65-75 ' it is recommended to choose quality 8 KHz as quality 16 KHz the given format is not supported by your phones. Converting, as a rule, procedure expense resource and long-term, therefore it is not necessary to wait for instant results. Before starting process the program will suggest you to establish ' Priority '. What is it ? we Will admit, you have not absolutely powerful phone and, what, after converting start, the converter did not brake your system and has given the chance to you to carry out still any actions, for this purpose and priority installation is intended. It can be set values from 1 to 9 and the above the figure, the faster your melody will turn from 'MP3' in 'WAV', and the more appendix will spend capacity of your processor. For series phones Siemens 'x65-75' it is recommended to expose a priority not above three, and for more powerful phones at discretion.   Nordwind.";
    }
    
    public static final void reset() throws Exception {
        // Saves quality and priority before they are zeroed below, so the values chosen in this
        // session persist.
        saveSettings();
        if (converter != null)
            converter.stopRequested = true;
        Thread.sleep(AppState.delay);
        converter = null;
        icon = null;
        sourceName = null;
        outputName = null;
        strings = null;
        panelX = 0;
        panelY = 0;
        panelWidth = 0;
        panelHeight = 0;
        failed = false;
        focusIndex = 0;
        quality = 0;
        priority = 0;
        scrollOffset = 0;
        // Frees status-bar slot 3 so the dialog no longer appears there.
        StatusBarThread.activeFlags[3] = false;
        StatusBarThread.highlighted[3] = false;
        StatusBarThread.icons[3] = null;
        StatusBarThread.labels[3] = null;
        System.gc();
    }
    
    private static final boolean saveSettings() {
        try {
            RecordStore recordStore;
            // The record is exactly eight bytes: quality, then priority, each as a big-endian int,
            // in the order loadSettings reads them.
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            DataOutputStream dataOutput = new DataOutputStream(byteArrayOutputStream);
            dataOutput.writeInt(quality);
            dataOutput.writeInt(priority);
            dataOutput.close();
            byte[] byteBuffer = byteArrayOutputStream.toByteArray();
            // The store is created if missing. Record 1 is overwritten when one exists; otherwise
            // addRecord creates it, and the first record added to a store gets id 1.
            if ((recordStore = RecordStore.openRecordStore("Settings_"
                     + AppState.converterName, true)).getNumRecords() > 0) {
                recordStore.setRecord(1, byteBuffer, 0, byteBuffer.length);
            } else {
                recordStore.addRecord(byteBuffer, 0, byteBuffer.length);
            }
            recordStore.closeRecordStore();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    
    private static final boolean loadSettings() {
        RecordStore recordStore = null;
        try {
            // getRecord(1) throws when the store is new and empty, so a first run ends in the
            // catch block and returns false.
            byte[] byteBuffer = (recordStore = RecordStore.openRecordStore("Settings_"
                     + AppState.converterName, true)).getRecord(1);
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
                     byteBuffer);
            DataInputStream dataInput = new DataInputStream(byteArrayInputStream);
            quality = dataInput.readInt();
            priority = dataInput.readInt();
            dataInput.close();
            recordStore.closeRecordStore();
            return true;
        } catch (Exception e) {
            // close the store, also when it holds no settings yet
            try {
                if (recordStore != null) {
                    recordStore.closeRecordStore();
                }
            } catch (Exception e2) {
            }
            return false;
        }
    }
}
