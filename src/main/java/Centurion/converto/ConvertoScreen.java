package Centurion.converto;

import Centurion.fm.Core;
import Centurion.fm.Drawing;
import Centurion.fm.FSAPI;
import Centurion.fm.FileIO;
import Centurion.fm.MainCanvas;
import Centurion.fm.StatusBarThread;
import Centurion.lib.FontRenderer;
import Centurion.lib.ImageTools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class ConvertoScreen {
    public static ConvertThread converter = null;
    static Image icon = null;
    static String[] strings;
    static String  sourceName;
    static String  outputName;
    static int     panelX;
    static int     panelY;
    static int     panelWidth;
    static int     panelHeight;
    static int     focusIndex;
    static int     quality;
    static int     priority;
    static int     scrollOffset;
    static boolean failed;
    
    public static final void a() throws Exception {
		try {
			Core.prepareScreen();
			Core.keyLock = true;
			System.gc();
			Drawing.drawTitleBar(false, 1, 1, MainCanvas.screenWidth - 2, Core.images[0], Core.appTitle, MainCanvas.screenWidth - 10);
			panelWidth = (MainCanvas.fontHeight * 17);
			if (panelWidth >= MainCanvas.screenWidth) {
			    panelWidth = (MainCanvas.screenWidth - (MainCanvas.fontHeight / 2));
			}
			panelHeight = ((MainCanvas.fontHeight * 8) + (MainCanvas.fontHeight / 2));
			panelX = ((MainCanvas.screenWidth - panelWidth) / 2);
			panelY = ((MainCanvas.screenHeight - panelHeight) / 2);
			if (panelY + panelHeight > MainCanvas.screenHeight - (MainCanvas.fontHeight + 5)) {
			    panelY = 1;
			}
			if (!Core.backgroundModules[3] & !Core.suspendedModules[3]) {
			    loadIcon();
			    if (failed) {
			        reset();
			        Core.showMessage(Core.texts[51], Core.texts[74], false, false, false, true);
			        return;
			    } else {
			        StatusBarThread.labels[3] = Core.moduleName;
			        StatusBarThread.activeFlags[3] = true;
			        sourceName = Core.fileNames[Core.listTop + Core.listCursor];
			        focusIndex = 2;
			        if (!loadSettings()) {
			            quality = 0;
			            priority = 3;
			        }
			        scrollOffset = 4;
			    }
			}
			icon = ImageTools.scale(StatusBarThread.icons[3], MainCanvas.fontHeight, MainCanvas.fontHeight);
			try {
			    if (Core.language == 1) {
			        strings = FontRenderer.loadStrings("/Centurion/wc/1.txt", 13);
			    } else {
			        strings = FontRenderer.loadStrings("/Centurion/wc/2.txt", 13);
			    }
			} catch (Exception e) {
			    reset();
			    Core.showMessage(Core.texts[51], Core.texts[74], false, false, false, true);
			    return;
			}
			Core.backgroundModules[3] = false;
			Core.suspendedModules[3] = false;
			StatusBarThread.highlighted[3] = false;
			while (true) {
			    if (MainCanvas.lastKey == 49) {
			        paint(false, false);
			        Core.showText(Core.texts[67], getHelpText());
			        Drawing.clearScreen();
			        Drawing.drawTitleBar(false, 1, 1, MainCanvas.screenWidth - 2, Core.images[0], Core.appTitle, MainCanvas.screenWidth - 10);
			        Core.restoreScreen();
			    }
			    if ((MainCanvas.lastKey == Core.keyUp | MainCanvas.lastKey == 50 | MainCanvas.lastKey == Core.keyDown | MainCanvas.lastKey == 56)
			             & converter == null) {
			        if (focusIndex < 2) {
			            focusIndex = 2;
			        } else {
			            focusIndex = 0;
			        }
			    }
			    if (MainCanvas.lastKey == Core.keyLeft | MainCanvas.lastKey == 52 | MainCanvas.lastKey == Core.keyRight | MainCanvas.lastKey == 54) {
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
			    if ((MainCanvas.lastKey == Core.keyFire | MainCanvas.lastKey == 53) & !Core.keyLock) {
			        if (focusIndex < 2) {
			            quality = focusIndex;
			        } else {
			            paint(true, true);
			            Thread.sleep(Core.frameDelay * 4);
			            if (focusIndex == 2 & converter == null) {
			                paint(false, true);
			                outputName = sourceName.substring(0, sourceName.length() - 4);
			                chooseOutputName();
			                if (!failed) {
			                    priority = Core.inputNumber(strings[7], strings[8], priority, 1, 9);
			                    converter = new ConvertThread(Core.currentPath + sourceName, Core.currentPath
			                             + outputName, quality);
			                    converter.setPriority(priority);
			                    converter.start();
			                }
			            } else if (focusIndex == 3 & converter != null & !failed) {
			                if (converter.state == 0) {
			                    paint(false, true);
			                    if (Core.confirm(Core.texts[2], strings[9], true)) {
			                        break;
			                    }
			                } else {
			                    break;
			                }
			            } else {
			                break;
			            }
			        }
			    }
			    waitForRelease();
			}
		} catch (Throwable localException) {
		    paint(false, true);
		    Core.showAlert(Core.texts[4], Core.texts[75], false, true, false, true);
		    focusIndex = 3;
		}
		if (focusIndex == 3) {
		    reset();
		    if (Core.moduleCount > 4) {
		        Core.moduleCount--;
		    }
		} else {
		    StatusBarThread.highlighted[3] = true;
		    Core.backgroundModules[3] = true;
		}
		if (Core.currentPath.length() > 0) {
		    Core.refreshFiles(true);
		}
		Core.keyLock = true;
		System.gc();
    }
    
    // Repaints until the held key is released (or repeat kicks in), then until the next key press
    private static final void waitForRelease() throws Exception {
        int waitCount;
        if (Core.keyRepeat & MainCanvas.lastKey != Core.keyFire & MainCanvas.lastKey != 53) {
            paint(true, false);
            if (!Core.repeating) {
                waitCount = 0;
                while (true) {
                    Thread.sleep(Core.frameDelay / 2);
                    if (MainCanvas.lastKey == 0 | waitCount == 4) {
                        Core.repeating = true;
                        break;
                    }
                    waitCount += 1;
                }
            } else {
                Thread.sleep(Core.frameDelay);
            }
        } else {
            while (MainCanvas.lastKey != 0) {
                paint(true, false);
                Thread.sleep(Core.frameDelay / 2);
            }
        }
        while (true) {
            paint(true, false);
            Thread.sleep(Core.frameDelay / 2);
            if (MainCanvas.lastKey != 0) {
                Core.keyLock = false;
                return;
            }
            Core.repeating = false;
        }
    }
    
    private static final void loadIcon() {
        try {
            StatusBarThread.icons[3] = Image.createImage("/Centurion/wc/icon.png");
            failed = false;
            return;
        } catch (Exception localException) {
            failed = true;
        }
    }
    
    private static final void paint(boolean highlightA, boolean highlightB) throws Exception {
        if (converter != null) {
            if (converter.state == -1) {
                failed = true;
            }

        }
        Drawing.drawWindow(panelX, panelY, panelWidth, panelHeight);
        Drawing.drawTitleBar(highlightA, panelX + 2, panelY + 1, panelX + panelWidth, icon,
                 StatusBarThread.labels[3], panelX + panelWidth - 2);
        Drawing.drawField(panelX + 6, panelY + MainCanvas.fontHeight + 6, panelWidth - 11,
                 MainCanvas.fontHeight, true);
        MainCanvas.backBuffer.setColor(Core.colors[0][0], Core.colors[0][1], Core.colors[0][2]);
        MainCanvas.backBuffer.fillRect(panelX + 6, panelY + MainCanvas.fontHeight + 6,
                 panelWidth - 11, MainCanvas.fontHeight);
        if (failed) {
            FontRenderer.drawString(MainCanvas.backBuffer, MainCanvas.imageSet, strings[1], panelX + 8,
                     panelY + MainCanvas.fontHeight + 6, 0, panelX + (panelWidth - 12));
        } else if (converter != null) {
            if (converter.state == 0) {
                // Scrolling status line while conversion runs
                String s = strings[0] + ". " + strings[7] + ": " + priority + ". "
                         + Core.texts[54] + ": " + sourceName + ". " + strings[10] + " "
                         + converter.sampleRate() + " " + strings[3] + " . "
                         + strings[11] + " " + converter.bitrate() + " . "
                         + strings[12] + " " + converter.duration() + " . ";
                int j = FontRenderer.stringWidth(MainCanvas.textFont, s, 0);
                MainCanvas.backBuffer.setClip(panelX + 8, panelY + MainCanvas.fontHeight + 6,
                         panelWidth - MainCanvas.fontHeight - (MainCanvas.fontHeight / 2),
                         MainCanvas.fontHeight);
                FontRenderer.drawString(MainCanvas.backBuffer, MainCanvas.textFont, s, panelX + scrollOffset,
                         panelY + MainCanvas.fontHeight + 6, 0, panelX + panelWidth - 8);
                MainCanvas.backBuffer.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
                scrollOffset--;
                if (scrollOffset < panelX - j) {
                    scrollOffset = panelWidth;
                }
            }
            if (converter.state == 1) {
                FontRenderer.drawString(MainCanvas.backBuffer, MainCanvas.textFont, strings[6], panelX + 8,
                         panelY + MainCanvas.fontHeight + 6, 0, panelX + (panelWidth - 12));
            }
        } else {
            FontRenderer.drawString(MainCanvas.backBuffer, MainCanvas.textFont, sourceName, panelX + 8,
                     panelY + MainCanvas.fontHeight + 6, 0, panelX + (panelWidth - 12));
        }
        if (!failed & converter != null) {
            Drawing.drawProgressBar(panelX, panelY, panelWidth, panelHeight, panelY + MainCanvas.fontHeight
                     * 2 + 11, converter.total, converter.done);
        } else {
            Drawing.drawProgressBar(panelX, panelY, panelWidth, panelHeight,
                     panelY + MainCanvas.fontHeight * 2 + 11, 1, 0);
        }
        int r = Core.colors[11][0];
        int g = Core.colors[11][1];
        int b = Core.colors[11][2];
        if (converter != null) {
            Drawing.drawGroupBox(panelX + 6, panelY + MainCanvas.fontHeight * 3 + 12 + MainCanvas.fontHeight / 2,
                     panelWidth - 12, MainCanvas.fontHeight * 2 + MainCanvas.fontHeight / 5,
                     strings[4], false);
            Core.colors[11][0] = Core.colors[13][0];
            Core.colors[11][1] = Core.colors[13][1];
            Core.colors[11][2] = Core.colors[13][2];
        } else {
            Drawing.drawGroupBox(panelX + 6, panelY + MainCanvas.fontHeight * 3 + 12 + MainCanvas.fontHeight / 2,
                     panelWidth - 12, MainCanvas.fontHeight * 2 + MainCanvas.fontHeight / 5,
                     strings[4], true);
        }
        int j = FontRenderer.stringWidth(MainCanvas.digitFont, "8 " + strings[3], 1);
        if (quality == 0) {
            Drawing.drawRadio(1, panelX + 14, panelY + MainCanvas.fontHeight * 4 + 15, true);
            Drawing.drawRadio(1, panelX + 14 + MainCanvas.fontHeight * 2 + j, panelY + MainCanvas.fontHeight
                     * 4 + 15, false);
        } else {
            Drawing.drawRadio(1, panelX + 14, panelY + MainCanvas.fontHeight * 4 + 15, false);
            Drawing.drawRadio(1, panelX + 14 + MainCanvas.fontHeight * 2 + j, panelY + MainCanvas.fontHeight
                     * 4 + 15, true);
        }
        Core.colors[11][0] = r;
        Core.colors[11][1] = g;
        Core.colors[11][2] = b;
        if (converter != null) {
            FontRenderer.drawString(MainCanvas.backBuffer, MainCanvas.digitFont, "8 " + strings[3],
                     panelX + 18 + MainCanvas.fontHeight, panelY + MainCanvas.fontHeight * 4 + 15, 0,
                     panelX + (panelWidth - 6));
            FontRenderer.drawString(MainCanvas.backBuffer, MainCanvas.digitFont, "16 " + strings[3], panelX
                     + 18 + MainCanvas.fontHeight * 3 + j, panelY + MainCanvas.fontHeight * 4 + 15, 0,
                     panelX + (panelWidth - 6));
        } else {
            FontRenderer.drawString(MainCanvas.backBuffer, MainCanvas.textFont, "8 " + strings[3], panelX + 18
                     + MainCanvas.fontHeight, panelY + MainCanvas.fontHeight * 4 + 15, 0,
                     panelX + (panelWidth - 6));
            FontRenderer.drawString(MainCanvas.backBuffer, MainCanvas.textFont, "16 " + strings[3], panelX + 18
                     + MainCanvas.fontHeight * 3 + j, panelY + MainCanvas.fontHeight * 4 + 15, 0,
                     panelX + (panelWidth - 6));
        }
        String s;
        if (converter == null) {
            s = strings[5];
        } else {
            s = strings[2];
        }
        if (focusIndex > 1) {
            if (focusIndex == 2) {
                Drawing.drawLeftButton(s, panelX, panelY, panelWidth, panelHeight,
                         highlightB, highlightA);
                Drawing.drawRightButton(Core.texts[2], panelX, panelY, panelWidth, panelHeight, false,
                         false);
            } else {
                Drawing.drawLeftButton(s, panelX, panelY, panelWidth, panelHeight, false, false);
                Drawing.drawRightButton(Core.texts[2], panelX, panelY, panelWidth, panelHeight,
                         highlightB, highlightA);
            }
        } else {
            if (focusIndex == 0) {
                Drawing.drawSelection(panelX + 15, panelY + MainCanvas.fontHeight * 4 + 16,
                         MainCanvas.fontHeight - 2, MainCanvas.fontHeight - 2);
                MainCanvas.backBuffer.drawImage(Core.images[5], panelX + 19, panelY + MainCanvas.fontHeight
                         * 4 + 18, 20);
            } else {
                Drawing.drawSelection(panelX + 15 + MainCanvas.fontHeight * 2 + j, panelY + MainCanvas.fontHeight
                         * 4 + 16, MainCanvas.fontHeight - 2, MainCanvas.fontHeight - 2);
                MainCanvas.backBuffer.drawImage(Core.images[5], panelX + 19 + MainCanvas.fontHeight * 2 + j,
                         panelY + MainCanvas.fontHeight * 4 + 18, 20);
            }
            Drawing.drawLeftButton(s, panelX, panelY, panelWidth, panelHeight, false, false);
            Drawing.drawRightButton(Core.texts[2], panelX, panelY, panelWidth, panelHeight, false, false);
        }
        Drawing.flush();
    }
    
    // Appends "_" until no file with that name exists, then creates the output file
    private static final void chooseOutputName() throws Exception {
        int i = 0;
        String extension = ".wav";
        while (true) {
            boolean isPresent;
            if (Core.fileApi == 1) {
                isPresent = FSAPI.exists(Core.currentPath + outputName + extension);
            } else {
                isPresent = FileIO.exists(Core.currentPath + outputName + extension);
            }
            if (!isPresent) {
                break;
            }
            outputName = outputName + "_";
        }
        outputName = outputName + extension;
        boolean canCreate;
        if (Core.fileApi == 1) {
            canCreate = FSAPI.createFile(Core.currentPath + outputName);
        } else {
            canCreate = FileIO.createFile(Core.currentPath + outputName);
        }
        if (!canCreate) {
            failed = true;
        }
    }
    
    private static final String getHelpText() {
        if (Core.language == 1) {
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
        saveSettings();
        if (converter != null)
            converter.stopRequested = true;
        Thread.sleep(Core.frameDelay);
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
        StatusBarThread.activeFlags[3] = false;
        StatusBarThread.highlighted[3] = false;
        StatusBarThread.icons[3] = null;
        StatusBarThread.labels[3] = null;
        System.gc();
    }
    
    private static final boolean saveSettings() {
        try {
            RecordStore recordStore;
            ByteArrayOutputStream byteArrayOuputStream = new ByteArrayOutputStream();
            DataOutputStream dataOutput = new DataOutputStream(byteArrayOuputStream);
            dataOutput.writeInt(quality);
            dataOutput.writeInt(priority);
            dataOutput.close();
            byte[] byteBuffer = byteArrayOuputStream.toByteArray();
            if ((recordStore = RecordStore.openRecordStore("Settings_"
                     + Core.moduleName, true)).getNumRecords() > 0) {
                recordStore.setRecord(1, byteBuffer, 0, byteBuffer.length);
            } else {
                recordStore.addRecord(byteBuffer, 0, byteBuffer.length);
            }
            recordStore.closeRecordStore();
            return true;
        } catch (Exception localException) {
            return false;
        }
    }
    
    private static final boolean loadSettings() {
        try {
            RecordStore recordStore;
            byte[] byteBuffer = (recordStore = RecordStore.openRecordStore("Settings_"
                     + Core.moduleName, true)).getRecord(1);
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
                     byteBuffer);
            DataInputStream dataInput = new DataInputStream(byteArrayInputStream);
            quality = dataInput.readInt();
            priority = dataInput.readInt();
            dataInput.close();
            recordStore.closeRecordStore();
            return true;
        } catch (Exception localException) {
            return false;
        }
    }
}
