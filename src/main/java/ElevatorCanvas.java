/*
 * Drives a full-screen game canvas as a state machine: timed intro screens, a loading pass, menus,
 * help and ranking screens, and the play loop. The constructor reads the saved level and score
 * table, loads three intro images and starts a thread running run(). run() either advances the
 * intro screens every 100 ms or, while isGameRunning is set, steps bullets, enemies, the map, the
 * timer and the hero's numbered animation state every 75 ms and repaints. keyPressed, on the event
 * thread, dispatches first on the screen state and then during play on hero.state, writing the
 * same fields that run() reads. A score that beats the lowest rank opens a name form, and
 * commandAction inserts the score and saves the table through GameStorage.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

// 提供游戏画布的类
// 游戏的动画执行和处理都在此类中
public class ElevatorCanvas extends FullCanvas implements Runnable, CommandListener{
	//帮助菜单
    String[] helpTitles = { "游戏简介", "游戏故事", "游戏介绍", "按键说明", "客服信息" };
	//帮助信息
    String[][] helpTexts = { { "政府得到消息,恐怖组", "织的基地有份关于恐",
			"怖一组织的密谋制造恐", "怖活动的文件,为了阻",
			"止恐怖份子的阴谋,联", "邦探员潜入恐怖组织",
			"的基地盗取这份文件,", "不过文件被狡猾的恐",
			"怖组织分为三份保存,", "探员必须尽快拿到文", "件并且顺利逃出." },
			{ "联邦探员是由国密家", "秘培训的一群反恐精",
					"英,代号-黑鹰,他们的", "任就务是杜绝一切恐",
					"怖行动在世界各地的", "发生,并且打击和消灭",
					"一切恐怖组织.我们的", "主角是黑鹰里面挑选",
					"出来完成这次任务的", "精英,他是反恐小组的",
					"队长,代号爵士.由于这", "次行动必须特别小心",
					"和隐秘,所以决定由他", "一人去完成这项任务." },
			{ "红色门:存放文件", "蓝色门:可得到道具", "手枪:基本武器", "冲锋枪:弹药充足的连发",
		"武器", "火箭筒:火力强大但是弹", "药有限", "血包:补血", "时钟:加30秒时间" },
			{ "4,6键:左右移动", "2,8键:进门和出门", "5键:射击/获取道具", "8键:下蹲", "1键:跳",
					"3键:打斗", "左软键:呼出菜单/确定" , "右软键:暂停/返回"}};
	
	//输入姓名表单
    Form nameForm; //名称文本框表单
    TextField nameField;//名称文本框
    Command okCommand; //菜单项---确定
    Command backCommand; // 菜单项---返回
    /**
     * Source of the saved level and the saved score table; the constructor loads both before
     * anything else reads them.
     */
    GameStorage records;// 游戏数据存储器
    /**
     * Holds the typed name only while commandAction saves the score, then is set back to null.
     */
    String playerName;// 要保存的用户名称
	
	//记录关于游戏积分排名的变量
    String[] rankNames = new String[5]; //游戏排名---用户名称
    /**
     * Parallel to rankNames; insertScore puts a new score ahead of the first entry it is at least
     * equal to, so a table read in descending order stays descending.
     */
    int[] rankScores = new int[5];//用户名称对应的积分数组
    /**
     * True when a settings or help screen was opened from the pause menu, so leaving that screen
     * goes back to the pause menu instead of the main menu.
     */
    boolean gameStarted = false;	// 是否开始了游戏--用于开始游戏时
    int tick; // 时钟计数
    /**
     * Advanced by paint on even values of tick while playing.
     */
    int animFrame = 0; // 游戏帧数计数器
	
	//常量定义：
    static final int KEY_UP = -1; //上键
    static final int KEY_DOWN = -2;//下键
    static final int KEY_LEFT = -3;//左键
    static final int KEY_RIGHT = -4;//右键
    static final int KEY_FIRE = -5;//射击键
    static final int KEY_SOFT_OK = -6;//确定键
    static final int KEY_SOFT_BACK = -7;//返回或暂退键

    /**
     * run() subtracts 1 from timeLeft per 75 ms tick, shows minutes as timeLeft / 480 and seconds
     * as the remainder / 8, so 8 ticks make one shown second and 4320 shows as 9:00.
     */
    static final int MAX_TIME = 4320; //最大时间
	
    int screenWidth; //屏幕宽度
    int screenHeight;//屏幕高度
	
    ElevatorMID midlet;	//传递midlet主类的实例串
    Thread gameThread;	//游戏线程
	
    LevelScene levelMap;//游戏背景（层景实例）
    Player hero;		//游戏主角
	
    /**
     * Same object as this; commandAction passes it to setCurrent to bring the canvas back after
     * the name form.
     */
    ElevatorCanvas gameCanvas; //游戏画布实例
	
	//得到字体
    static Font font = Font.getFont(0, 1, 8);
    static int lineHeight = font.getHeight()+2;	//行高
	
	//状态指示变量：
    static final int STATE_LOGO = 0;	//logo
	/**
	 * State values are not contiguous, except the four help pages 16 to 19, whose offset from
	 * STATE_HELP_PAGE_1 indexes the four rows of helpTexts.
	 */
	static final int STATE_SPLASH = 101;//启动画面
	static final int STATE_ON_SCREEN = 2;	//ON!
	static final int STATE_WAIT = 3;	//等待
	static final int STATE_MAIN_MENU = 4;	//主菜单
	static final int STATE_SOUND_SETTING = 1;	//声音设置
	static final int STATE_HELP_MENU = 5;		//帮助
	static final int STATE_ABOUT = 6;		//关于
	static final int STATE_PAUSED = 7;		//"暂停",游戏暂停
	static final int STATE_PLAYING = 8;		//游戏
	static final int STATE_PAUSE_MENU = 9;		//暂停菜单
	static final int STATE_GAME_OVER = 10;		//游戏结束
	static final int STATE_RANKING = 11;		//游戏名次
	static final int STATE_GAME_COMPLETE = 13;	//游戏完成
	static final int STATE_LEVEL_CLEAR = 14;	//过关
	static final int STATE_LOADING = 15;		//正在加载
	static final int STATE_HELP_PAGE_1 = 16;	//帮助信息
	static final int STATE_HELP_PAGE_2 = 17;
	static final int STATE_HELP_PAGE_3 = 18;
	static final int STATE_HELP_PAGE_4 = 19;
	static final int STATE_CREDITS = 20;		//客服信息
	/**
	 * Set to STATE_LOGO by the constructor and written from both the event thread and the game
	 * thread.
	 */
	int state;	//游戏状态(默认是logo状态)
	
	
	/**
	 * Wraps within 0 to 5, one index for each of the six main menu entries drawn by paint.
	 */
	int mainMenuIndex = 0;// 主菜单索引
	/**
	 * Wraps within 0 to 4; entries 0 to 3 open the help pages and 4 opens STATE_CREDITS.
	 */
	int helpMenuIndex = 0;// 帮助菜单索引
	/**
	 * Wraps within 0 to 4, matching the five pause menu entries.
	 */
	int pauseMenuIndex = 0;// 暂停菜单索引
	
	/**
	 * First text row shown on a help page; kept between 0 and the page length minus
	 * HELP_LINES_PER_PAGE.
	 */
	int helpScroll = 0;          // 帮助滚动
	static final int HELP_LINES_PER_PAGE = 7;// 帮助页面每页行数
	/**
	 * Selects the 75 ms play branch in run(); cleared on level clear, game completion, game over
	 * and return to the main menu.
	 */
	boolean isGameRunning = false;//游戏是否运行
	
	/**
	 * Set by movement and climbing keys and cleared by any key release; while it is set, run()
	 * repeats walking, riding or climbing on each tick.
	 */
	boolean keyHeld = false;	// 按键是否按住
	/**
	 * While set, run() skips every play step but still sleeps 75 ms per pass.
	 */
	boolean isPaused = false;	// 游戏是否暂停
	boolean soundOn = true;		// 声音开关

	/**
	 * Ticks left before a revive in hero state 8; 10 for the first revive, reset to 20 after each
	 * revive.
	 */
	int countdown = 10;	//倒数计时

	/**
	 * Loaded from storage in the constructor; levels below 5 lead to STATE_LEVEL_CLEAR, level 5 to
	 * STATE_GAME_COMPLETE.
	 */
	int level = 1;		//级别
	/**
	 * Counts play ticks; resetGame and nextLevel set it to MAX_TIME.
	 */
	int timeLeft = 1440;// 游戏时间
	int minutes = 0;
	int seconds = 0;
	
	/**
	 * The three intro images are set to null as each screen is left, so the memory can be
	 * reclaimed.
	 */
	Image logoImage;
	Image splashImage;
	Image onImage;

	int spare = 0;// 未使用
	/**
	 * Counts ticks on the end screens, on the level-clear pause and in hero state 18; once past 5
	 * it is reset to 0.
	 */
	int transitionTicks = 0; //过渡时间
	/**
	 * Intro and loading timer: run() advances it by 1 each 100 ms and changes screen after it
	 * reaches 12; paint also uses it for the loading bar width.
	 */
	int loadTicks = 0; // 加载时间
	
	//声音定义
    byte[] soundPistol = { 2, 74, 58, 64, 4, 0, 9, 24, -126, -80, 34, -64, 0 };
    byte[] soundMachineGun = { 2, 74, 58, 64, 4, 0, 19, 24, 90,
			-123, 104, 82, -124, -24, 74, -124,
			104, -125, -111, 0 };
    byte[] soundRocket = { 2, 74, 58, 64, 4, 0, 7, 24, -126,
			45, 0 };
    byte[] soundLevelPass = { 2, 74, 58, 64, 4, 0, 21, 24,
			-125, 12, 73, 22, 21, 97, -124,
			28, -126, -120, -64, 0 };
    byte[] soundVictory = { 2, 74, 58, 64, 4, 0, 31, 32,
			-126, -52, 43, 18, -19, 33, 2, -47,
			33, 3, 12, 47, 19, 12, 50, -46, 16,
			49, 19, 45, 0 };
    Sound[] sounds;
	
	// 构造器
	public ElevatorCanvas(ElevatorMID m) {
		// records must exist before loadScores, which copies its arrays into the rank arrays.
		state = STATE_LOGO;
		midlet = m;
		gameCanvas = this;
		screenWidth = getWidth();
		screenHeight = getHeight();
		records = new GameStorage();
		records.loadLevel();
		// The saved level replaces the default of 1 here, though resetGame sets level back to 1 on
		// a new game.
		level = records.level;
		
        loadScores();  //加载分数
		// A failed image load leaves the field null, and paint skips null images, so the intro
		// screens show only the background.
		try{
			logoImage = Image.createImage("/res/mobile.png");
			splashImage = Image.createImage("/res/aaa.png");
			onImage = Image.createImage("/res/on.png");
		}catch (Exception ex){}
		System.gc();
		// The thread starts last, after every field it reads on its first pass has been set.
		gameThread = new Thread(this);
		gameThread.start();
	}
	
	/**
	 * Called when the canvas is hidden; a running game is moved to STATE_PAUSED, which only the
	 * right soft key leaves.
	 */
	public void hideNotify()
	{
		if (state == STATE_PLAYING)
		{
			isPaused = true;
			state = STATE_PAUSED;
		}
	}
	
	//输入名字
		public void showNameInput() {
		// Builds the name form, whose field takes at most 3 characters; the caller still has to
		// make it the current display, and commandAction recognises the form and its commands by
		// reference.
		nameForm = new Form("请输入姓名:");
		nameField = new TextField("请输入姓名:", null, 3, TextField.ANY);
		okCommand = new Command("确定", Command.OK, 1);
		backCommand = new Command("返回", Command.BACK, 2);
		nameForm.append(nameField);
		nameForm.addCommand(okCommand);
		nameForm.addCommand(backCommand);
		nameForm.setCommandListener(this);

		}
			//清除
		public void clearNameForm() {
		// Drops the form and its commands after either command, so showNameInput builds a new set
		// next time.
		nameForm = null;
		nameField = null;
		backCommand = null;
		okCommand = null;
		System.gc();

		}
				
				
	// 保存分数
		public void saveScores()
		{
			// insertScore must run first: it reads hero.score and playerName and reorders the rank
			// arrays, which are then copied into records and saved. records.scores must not be
			// longer than the five rank entries, or the copy throws.
			insertScore();
			for (int i = 0; i < records.scores.length; i++)
			{
				records.scores[i] = rankScores[i];
				records.names[i] = rankNames[i];
			}
			records.saveScores();
		}

	// 加载分数
		public void loadScores()
		{
			// Copies the five stored entries into the rank arrays; the arrays are never resized,
			// so storage must supply at least five.
			records.loadScores();
			for (int i = 0, len = rankScores.length; i < len; i++)
			{
				rankScores[i] = records.scores[i];
				rankNames[i] = records.names[i];
			}
		}
	
	// 插分数
		private void insertScore()
		{
			// Finds the first rank whose score is at or below hero.score, so a tie places the new
			// score ahead of the old one. Example: scores 500, 300, 200, 100, 50 and a score of
			// 250 stop at i = 2; entries 2 and 3 shift down, 50 drops off, giving 500, 300, 250,
			// 200, 100.
			int i;
			// 找到要插入的排名位置i
			for (i = 0; i < rankScores.length; i++)
			if (rankScores[i] <= hero.score)
				break;
			// 移动数组
			if (i < 5 )
			{
			// Shifts from the bottom upward, so each entry is copied before the one above
			// overwrites it.
			for (int j = rankScores.length - 1; j > i; j--)
				{
				rankScores[j] = rankScores[j - 1];
				rankNames[j] = rankNames[j - 1];
				}
				rankScores[i] = hero.score;
				rankNames[i] = playerName;
			} 
		}
			//动作控制器---处理菜单/文本框的事件
		public void commandAction(Command c, Displayable d) {
		// Handles only the name form. Back returns to the main menu without saving; OK saves only
		// when the name has at least one character.
		if (d == nameForm) {
			if (c == backCommand) {
				clearNameForm(); // 输入姓名返回键
				state = STATE_MAIN_MENU;
				System.gc();
				midlet.display.setCurrent(gameCanvas);
			} else if (c == okCommand) {
				String str = nameField.getString();
				// An empty name does nothing, and the form stays on screen until a name is typed
				// or Back is pressed.
				if (str.length() >= 1) { //输入姓名确定键
					playerName = str;
					saveScores();
					playerName = null;
					str = null;
					clearNameForm();
					System.gc();
					state = STATE_MAIN_MENU;
					// state is already the main menu, so the canvas comes back showing it.
					midlet.display.setCurrent(gameCanvas);
				}
			}
		}
	}
	
		//画
		public void paint(Graphics g) {
		// Each frame starts by filling the screen black, and each state then draws over it;
		// 16777215 is white, 65280 green and 16711680 red.
		System.gc();
		g.setFont(font);
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);

		switch (this.state) {
		case STATE_LOGO: // 游戏logo
			g.setColor(16777215);
			g.fillRect(0, 0, screenWidth, screenHeight);

			if (logoImage != null) {
				// Anchor 3 centres the image both ways on the screen centre.
				g.drawImage(logoImage, screenWidth / 2, screenHeight / 2, 3);
			}
			break;

		case STATE_SOUND_SETTING:		//声音设置
			g.setColor(16777215);
			String tstr = "声音    << ";
			if (soundOn)
				tstr += "开 >>";
			else {
				tstr += "关 >>";
			}
			// Text is centred by measuring its width and drawing it left-anchored at half the
			// leftover space.
			int vh = font.stringWidth(tstr);
			g.drawString(tstr, (screenWidth - vh) / 2, screenHeight / 2, 4
					| 0x40);
			break;

		case STATE_SPLASH: // splash
			g.setColor(16777215);
			g.fillRect(0, 0, screenWidth, screenHeight);

			if (splashImage != null) {
				g.drawImage(splashImage, screenWidth / 2, screenHeight / 2, 3);
			}
			break;

		case STATE_ON_SCREEN: //屏幕
			if (onImage != null) {
				g.drawImage(onImage, screenWidth / 2, screenHeight / 2, 3);
			}
			break;

		case STATE_MAIN_MENU:		// 主要菜单
			String[] menuitems = { "新游戏", "设置", "帮助", "排行榜", "关于", "退出游戏" };
			// Centres the six rows as a block: the top is (screenHeight - 6 * lineHeight) / 2 and
			// each baseline sits 8 pixels below its row start. With lineHeight 14 on a 208-pixel
			// screen the first baseline is at 70.
			int HEIGHT = (screenHeight - menuitems.length * lineHeight) / 2;
			int t = 0;
			g.setColor(16777215);
			for (int i = 0; i < menuitems.length; i++) {
				t = font.stringWidth(menuitems[i]);
				g.drawString(menuitems[i], (screenWidth - t) / 2, HEIGHT
						+ i * lineHeight + 8, 4 | 0x40);
			}
			// The selected entry is drawn again in green over its white copy.
			g.setColor(65280);
			t = font.stringWidth(menuitems[mainMenuIndex]);
			g.drawString(menuitems[mainMenuIndex], (screenWidth - t) / 2,
					HEIGHT + mainMenuIndex * lineHeight + 8, 4 | 0x40);
			break;

		case STATE_LOADING:		//进度条
			g.setColor(0);
			g.fillRect(0, 0, screenWidth, screenHeight);
			g.setColor(16777215);
			// The bar is a white frame 100 pixels wide with a red fill of loadTicks * 5 - 2
			// pixels, so it grows 5 pixels per tick; at loadTicks 0 the width is negative and
			// nothing is filled.
			g.drawString("加载中...", screenWidth / 2, screenHeight / 2, 1 | 0x20);
			g.fillRect((screenWidth - 100) / 2, screenHeight / 2 + 6,
					100, 8);
			g.setColor(16711680);
			g.fillRect((screenWidth - 100) / 2 + 1, screenHeight / 2 + 7,
					loadTicks * 5 - 2, 6);
			break;

		case STATE_ABOUT:			// 关于
			g.setColor(16777215);
			String[] aboutStrs = { "示例无线代理发行", "发行商网站：",
					"http://mbox.publisher.example", "客服电话：", "000-00000000",
					"客服email：", "support@publisher.example", "ACME版权所有", "www.acme.example" };
			// Rows are centred as a block like the menus, with baselines from the top of the
			// block.
			for (int i = 0; i < aboutStrs.length; i++) {
				int pos = font.stringWidth(aboutStrs[i]);
				g.drawString(aboutStrs[i], (screenWidth - pos) / 2, (screenHeight - aboutStrs.length*lineHeight)/2 + 8
						+ i * lineHeight-5, 16 | 4);
			}
			break;

		case STATE_PAUSED:			// 暂停项
			g.setColor(65280);
			g.drawString("暂停", screenWidth / 2, screenHeight / 2, 32 | 1);
			break;

		case STATE_PLAYING:			// 游戏插图
			// The map is drawn before the hero so the hero appears in front of it.
			if (tick % 2 == 0)
				animFrame++; // 游戏帧数自增

			levelMap.paint(g);
			hero.paint(g);
			break;

		case STATE_PAUSE_MENU:		// 暂停菜单(gamecanvas)
			String[] pausemenuitems = { "继续游戏", "设置", "帮助", "回主菜单", "退出游戏" };
			int penHeight = (screenHeight - pausemenuitems.length * lineHeight) / 2;
			int n = 0;
			g.setColor(16777215);
			for (int i = 0; i < pausemenuitems.length; i++) {
				n = font.stringWidth(pausemenuitems[i]);
				g.drawString(pausemenuitems[i], (screenWidth - n) / 2, penHeight
						+ i * lineHeight + 8, 4 | 0x40);
			}
			g.setColor(65280);
			n = font.stringWidth(pausemenuitems[pauseMenuIndex]);
			g.drawString(pausemenuitems[pauseMenuIndex], (screenWidth - n) / 2,
					penHeight + pauseMenuIndex * lineHeight + 8, 4 | 0x40);
			break;

		case STATE_HELP_MENU:		// 帮助菜单
			g.setColor(16777215);
			g.drawString("帮助", screenWidth / 2, lineHeight + 3, 0 | 0x40 | 1);
			int hight = (screenHeight - helpTitles.length * lineHeight)
					/ 2;
			int we = 0;
			for (int i = 0; i < helpTitles.length; i++) {
				we = font.stringWidth(helpTitles[i]);
				g.drawString(helpTitles[i], (screenWidth - we) / 2, hight
						+ lineHeight * i + 12, 4 | 0x40);
			}
			g.setColor(65280);
			we = font.stringWidth(helpTitles[helpMenuIndex]);
			g.drawString(helpTitles[helpMenuIndex], (screenWidth - we) / 2, hight
					+ lineHeight * helpMenuIndex + 12, 4 | 0x40);
			break;

		case STATE_HELP_PAGE_1:		
		case STATE_HELP_PAGE_2:
		case STATE_HELP_PAGE_3:
		case STATE_HELP_PAGE_4:

			// Page 2 is indented 4 pixels more than the other pages.
			int textLeft = 4;
			if (state == STATE_HELP_PAGE_2)
				textLeft += 4;
			g.setColor(16777215);
			g.drawString(helpTitles[(helpMenuIndex)], (screenWidth 
					- font.stringWidth(helpTitles[(helpMenuIndex)])) / 2,
					lineHeight + 3, 0 | 0x40 | 4);
			int row = 0;
			// Always uses 7 rows starting at helpScroll; indexes past the end of the page are
			// skipped, so a short page leaves blank rows.
			for (int j = helpScroll; row < HELP_LINES_PER_PAGE; j++) {
	            System.out.println(helpScroll);
				if (j < helpTexts[(state - STATE_HELP_PAGE_1)].length)
					g.drawString(
							helpTexts[(state - STATE_HELP_PAGE_1)][j],
							textLeft,
							24 + row
									* lineHeight, 4 | 0x10);
				row++;
			}
			break;

		case STATE_CREDITS:			// 客服信息
			g.setColor(16777215);
			// Rows sit at fixed y positions 15 pixels apart and do not scale with the screen
			// height.
			g.drawString("示例无线代理发行", screenWidth / 2, 10, 1 | 0x10);
			g.drawString("发行商网站：", screenWidth / 2, 25, 1 | 0x10);
			g.drawString("http://mbox.publisher.example", screenWidth / 2, 40, 1 | 0x10);
			g.drawString("示例的客服电话:", screenWidth / 2, 55, 1 | 0x10);
			g.drawString("000-00000000", screenWidth / 2, 70, 1 | 0x10);
			g.drawString("示例的客服E-mail:", screenWidth / 2, 85, 1 | 0x10);
			g.drawString("support@publisher.example", screenWidth / 2, 100, 1 | 0x10);
			g.drawString("", screenWidth / 2, 110, 1 | 0x10);
			break;

		case STATE_GAME_OVER:		// 游戏结束页面
			g.setColor(0);
			g.fillRect(0, 0, screenWidth, screenHeight);
			g.setColor(16711680);
			g.drawString("游戏结束!", screenWidth / 2, screenHeight / 2, 1 | 0x20);
			break;

		case STATE_GAME_COMPLETE:		// 游戏完成页面
			g.setColor(0);
			g.fillRect(0, 0, screenWidth, screenHeight);
			g.setColor(16711680);
			g.drawString("恭喜你通关了!", screenWidth / 2, screenHeight / 2, 1 | 0x20);
			break;

		case STATE_LEVEL_CLEAR:		// 级别过关页面
			g.setColor(0);
			g.fillRect(0, 0, screenWidth, screenHeight);
			g.setColor(16711680);
			g.drawString("恭喜过关!", screenWidth / 2, screenHeight / 2, 1 | 0x20);
			break;

		case STATE_RANKING:			// 排行档次页面
             g.setColor(16777215);
             // The title sits at the top of a block of six rows; rank i is drawn i + 1 rows below
             // it, with names left of a column found from the width of a fixed sample string and
             // scores 60 pixels to the right.
             int tempHeight = (screenHeight - 6 * lineHeight) / 2;
			 int dist = font.stringWidth("1. ACME");
			  for (int i  = 0; i < rankNames.length; i++)
			  {
				g.drawString((i + 1)+". "+rankNames[i],  (screenWidth - dist) / 2-25, tempHeight + lineHeight * (i + 1) + 5,0 | 0x40 | 4);
				g.drawString( Integer.toString(rankScores[i]), (screenWidth - dist) / 2 + 35, tempHeight + lineHeight * (i + 1) + 5,0 | 0x40 | 4);
	          }
     	    g.drawString("排行榜", screenWidth / 2, tempHeight, 0 | 0x40 | 1);
			break;
	 }
}	
		
		
	// 键盘响应事件
	public void keyPressed(int keyCode) {
		// Runs on the event thread while run() updates the same fields, so a key can change state
		// between two steps of a game tick.
		switch (state) {
		case STATE_LOGO://logo
			// A key skips the rest of an intro screen; setting loadTicks to 0 makes run() start
			// the next screen's wait from the beginning.
			logoImage = null;
			state = STATE_SPLASH;
			loadTicks = 0;
			break;

		case STATE_SPLASH://启动画面
			splashImage = null;
			state = STATE_ON_SCREEN;
			loadTicks = 0;
			break;

		case STATE_ON_SCREEN:		// ON
			onImage = null;
			System.gc();
			loadTicks = 0;
			// With loadTicks at 0, the next pass of run() creates the hero and the level map
			// before counting the loading time.
			state = STATE_LOADING;
			repaint();
			break;
		case STATE_SOUND_SETTING:	//声音设置
			if ((keyCode == KEY_RIGHT) || (keyCode == KEY_LEFT))	//键盘右键、左键
			{
				// Left and right both toggle sound, so each press flips it.
				soundOn = !soundOn;
				repaint();
			}else if ((keyCode == KEY_FIRE) || (keyCode == KEY_SOFT_OK) || (keyCode == KEY_SOFT_BACK)){
				// Returns to whichever menu opened the settings screen.
				if (gameStarted){
					state = STATE_PAUSE_MENU;
				}else{
					state = STATE_MAIN_MENU;
				}
				repaint();
			}
			break;
		case STATE_MAIN_MENU:
			if (keyCode == KEY_UP){	//键盘上键
				mainMenuIndex--;
				if (mainMenuIndex < 0){
					mainMenuIndex = 5;
				}
				repaint();
			}else if (keyCode == KEY_DOWN){		//键盘下键
				mainMenuIndex++;
				if (mainMenuIndex > 5){
					mainMenuIndex = 0;
				}
				repaint();
			}else if ((keyCode == KEY_FIRE) || (keyCode == KEY_SOFT_OK)){
				// Cleared so that settings or help opened from here return to the main menu.
				gameStarted = false;
				switch (mainMenuIndex){
				case 0:
					// Holds the lock that the loading pass and the level-clear step in run() also
					// take while they change hero and levelMap. Both objects exist here because
					// the main menu is first reached only after the loading pass creates them.
					synchronized (this){
						resetGame();
						isPaused = false;
						// resetGame has just set level to 1, so a new game always loads level 1.
						levelMap.loadLevel(level);
						state = STATE_PLAYING;
						isGameRunning = true;
					}
					break;
				case 1:
					state = STATE_SOUND_SETTING;		//声音设置
					break;
				case 2:
					state = STATE_HELP_MENU;		//帮助菜单
					break;
				case 3:
					state = STATE_RANKING;		//游戏名次
					break;
				case 4:
					state = STATE_ABOUT;		//关于
					break;
				case 5:
					midlet.destroyApp(false);	//退出
					midlet.notifyDestroyed();
					break;
				}
				repaint();
			}
			break;	
		case STATE_HELP_MENU:
			if (keyCode == KEY_UP){
				helpMenuIndex--;
				if (helpMenuIndex < 0){
					helpMenuIndex = 4;
				}
				repaint();
			}else if (keyCode == KEY_DOWN){
				helpMenuIndex++;
				if (helpMenuIndex > 4){
					helpMenuIndex = 0;
				}
				repaint();
			}else if ((keyCode == KEY_FIRE) || (keyCode == KEY_SOFT_OK))
			{
				switch (helpMenuIndex){
				case 0:
					state = STATE_HELP_PAGE_1;
					break;
				case 1:
					state = STATE_HELP_PAGE_2;
					break;
				case 2:
					state = STATE_HELP_PAGE_3;
					break;
				case 3:
					state = STATE_HELP_PAGE_4;
					break;
				case 4:
					state = STATE_CREDITS;
					break;
				}
				repaint();
			}else if (keyCode == KEY_SOFT_BACK){
				// Resets the help selection so the menu opens on the first entry next time.
				helpMenuIndex = 0;
				if (gameStarted){
					state = STATE_PAUSE_MENU;
				}else{
					state = STATE_MAIN_MENU;
				}
				repaint();
			}
			break;
		case STATE_ABOUT:
			if ((keyCode == KEY_FIRE) || (keyCode == KEY_SOFT_OK) ||(keyCode == KEY_SOFT_BACK)){
				state = STATE_MAIN_MENU;
				repaint();
			}
			break;
		case STATE_PAUSED:
			if (keyCode == KEY_SOFT_BACK){
				isPaused = false;
				state = STATE_PLAYING;
			}
			break;
		case STATE_PLAYING://游戏进程  ----- 键盘事件----
			// The soft keys change the screen state, then the hero switch below still runs; none
			// of its cases match -6 or -7.
			if (keyCode == KEY_SOFT_BACK){
				isPaused = true;
				state = STATE_PAUSED;
				repaint();
			}
			else if (keyCode == KEY_SOFT_OK){
				isPaused = true;
				state = STATE_PAUSE_MENU;
				repaint();
			}

			// Hero states handled here: 6 stand or walk, 9 on a moving pillar, 10 crouch, 13 going
			// down a ladder, 14 going up, 15 inside a door. Keys pressed in any other state are
			// ignored.
			switch (hero.state){
			case 6:		// 站立/行走
				switch (keyCode){
				case KEY_RIGHT:
				case 54:		//右走
					keyHeld = true;
					hero.canMove = true;
					hero.facing = 1;
					// With frame 1 the test reads 1 and leaves frame at 2, the second increment
					// yields 2 and the assignment stores 2; with frame 4 the test fails and 1 is
					// stored. Walking frames therefore cycle 1, 2, 3, 4, 1.
					hero.frame = (hero.frame++ < 4 ? hero.frame++ : 1);
					// The immediate step happens only when the hero already faced this way; a
					// turning press just records the facing, though keyHeld lets run() walk on the
					// following ticks.
					if (hero.lastFacing == 1)
						hero.moveHorizontally();
					else
						hero.lastFacing = 1;
					break;
				case KEY_LEFT:
				case 52:		// 左走
					keyHeld = true;
					hero.canMove = true;
					hero.facing = 0;
					hero.frame = (hero.frame++ < 4 ? hero.frame++ : 1);
					if (hero.lastFacing == 0)
						hero.moveHorizontally();
					else
						hero.lastFacing = 0;
					break;
				case KEY_DOWN:
				case 56:		// 下楼梯或下蹲
					// Each ladder row holds x, top y and a slant flag and spans 72 pixels down and
					// 64 across; flag 1 has its top end at x + 64, any other value at x. A descent
					// starts within 12 pixels of the top end, facing back across the ladder.
					for (int i = 0; i < levelMap.ladders.length; i++)
					{
						if (levelMap.ladders[i][1] == hero.posY)
						{
							// Flag 1: the top end is at x + 64 and the hero must face left (facing
							// 0) to step on.
							if (levelMap.ladders[i][2] == 1)
							{
								if ((levelMap.ladders[i][0] + 64 <= hero.posX + 12) && 
										(levelMap.ladders[i][0] + 64 >= hero.posX - 12))
								{
									if (hero.facing == 0)
									{
										hero.state = 13;
										hero.posX = (levelMap.ladders[i][0] + 64);
										hero.updateScroll();
										hero.ladderIndex = i;
										hero.frame = 1;
										keyHeld = true;
										break;
									}
									hero.state = 10;
								}
							}
							else if ((levelMap.ladders[i][0] <= hero.posX + 12) && 
									(levelMap.ladders[i][0] >= hero.posX - 12))
							{
								if (hero.facing == 1)
								{
									hero.state = 13;
									hero.posX = levelMap.ladders[i][0];
									hero.updateScroll();
									hero.ladderIndex = i;
									hero.frame = 1;
									keyHeld = true;
									break;
								}
								hero.state = 10;
							}
						}
						else
						{
							// Every ladder that does not start a descent sets crouch, but a later
							// matching ladder still overrides it and breaks. With no ladders in
							// the level the key does nothing.
							hero.state = 10;
						} 
					}
					break;
				case KEY_UP:
				case 50: 		// 上楼梯或进门
					// Climbing starts from the bottom end, 72 pixels below the ladder's top y, at
					// the end opposite the top end and facing toward it; a miss leaves state 6, so
					// the door checks below can run.
					for (int i = 0; i < levelMap.ladders.length; i++)
					{
						if (levelMap.ladders[i][1] + 72 == hero.posY)
						{
							if (levelMap.ladders[i][2] == 1)
							{
								if ((levelMap.ladders[i][0] <= hero.posX + 12)
										&& (levelMap.ladders[i][0] >= hero.posX - 12))
								{
									if (hero.facing == 1)
									{
										hero.state = 14;
										hero.posX = levelMap.ladders[i][0];
										hero.updateScroll();
										hero.ladderIndex = i;
										hero.frame = 1;
										keyHeld = true;
										break;
									}
									hero.state = 6;
								}
							}
							else if ((levelMap.ladders[i][0] + 64 <= hero.posX + 12)
									&& (levelMap.ladders[i][0] + 64 >= hero.posX - 12))
							{
								if (hero.facing == 0)
								{
									hero.state = 14;
									hero.posX = (levelMap.ladders[i][0] + 64);
									hero.updateScroll();
									hero.ladderIndex = i;
									hero.frame = 1;
									keyHeld = true;
									break;
								}
								hero.state = 6;
							}
						}
					}
					if (hero.state == 6)
					{
						for (int i = 0; i < levelMap.doors.length; i++)
						{
							// A door is entered when the hero stands 52 pixels below the door
							// row's y and strictly between 4 and 26 pixels right of its x. State
							// 11 plays the opening frames, and run() then switches to 15.
							if (levelMap.doors[i][1] + 52 == hero.posY)
							{
								if ((levelMap.doors[i][0] + 4 < hero.posX)
										&& (levelMap.doors[i][0] + 26 > hero.posX))
								{
									hero.state = 11;
									// Leaving restores this mode, as for item doors.
									hero.prevWeapon = hero.weapon;
									hero.frame = 1;
									// doorType tells the arrays apart: 0 for doors, 1 for
									// sideDoors.
									hero.doorIndex = i;
									hero.doorType = 0;
									break;
								}
								hero.state = 6;
							}
						}
					}
					if (hero.state == 6){
						for (int i = 0; i < levelMap.sideDoors.length; i++){
						    if (levelMap.sideDoors[i][1] + 52 == hero.posY){
						    	if ((levelMap.sideDoors[i][0] + 4 < hero.posX) && (levelMap.sideDoors[i][0] + 26 > hero.posX)){
						    		hero.state = 11;
						    		// Keeps the mode held on entry, because the cycling inside the
						    		// door overwrites weapon and leaving restores it.
						    		hero.prevWeapon = hero.weapon;
						    		hero.frame = 1;
						    		hero.doorIndex = i;
						    		hero.doorType = 1;
						    		break;
						    	}
							    hero.state = 6;
						    }
						}
					}
					break;
				// Jump is only started here; run() plays its four frames.
				case 49:		// 跳
					hero.state = 7;
					hero.frame = 1;
					break;
				case 51:	// 打斗
					// Fighting needs weapon 4.
					if (hero.weapon == 4){
						hero.state = 3;
						hero.frame = 1;
					}
					break;
				case 53:		// 射击
					hero.previousState = 6;
					hero.fire();
					break;
				default:
					break;
				}
				break;
			case 9:
				switch (keyCode)
				{
				case KEY_RIGHT:
				case 54:
					keyHeld = true;
					hero.facing = 1;
					hero.ridePlatform();
					break;
				case KEY_LEFT:
				case 52:
					keyHeld = true;
					hero.facing = 0;
					hero.ridePlatform();
					break;
				case KEY_DOWN:
				case 56:
					// The pillar switch works only when the hero is between 4 and 20 pixels right
					// of the pillar's x; down writes 1 and up writes 0 into entry 2, and both
					// clear entry 3.
					if ((hero.posX > levelMap.movingPillars[hero.platformIndex][0] + 4) && 
							(hero.posX < levelMap.movingPillars[hero.platformIndex][0] + 20))
					{
						levelMap.movingPillars[hero.platformIndex][2] = 1;
						levelMap.movingPillars[hero.platformIndex][3] = 0;
					}
					break;
				case KEY_UP:
				case 50:
					if ((hero.posX > levelMap.movingPillars[hero.platformIndex][0] + 4) && 
							(hero.posX < levelMap.movingPillars[hero.platformIndex][0] + 20))
					{
						levelMap.movingPillars[hero.platformIndex][2] = 0;
						levelMap.movingPillars[hero.platformIndex][3] = 0;
					}
					break;
				case 53:
					hero.previousState = 9;
					hero.fire();
					break;
				default:
					break;
				}
				break;
		    case 10:	// 下蹲
				switch (keyCode)
				{
				case KEY_RIGHT:
				case 54:
					// Pressing the facing direction stands the hero up and walks; pressing the
					// other direction only turns while staying crouched.
					if (hero.lastFacing == 1){
						hero.facing = 1;
						hero.state = 6;
						keyHeld = true;
					}else{
						hero.lastFacing = 1;
						hero.facing = 1;
					}
					break;
				case KEY_LEFT:
				case 52:
					if (hero.lastFacing == 0){
						hero.facing = 0;
						hero.state = 6;
						keyHeld = true;
					}else{
						hero.lastFacing = 0;
						hero.facing = 0;
					}
					break;
				case KEY_UP:
				case 50:
					hero.state = 6;
					hero.frame = 1;
					break;
				case 49:
					hero.state = 7;
		            hero.frame = 1;
				break;
				// The crouched fight (state 2) also needs weapon 4 and returns to crouching when
				// done.
				case 51:
					if (hero.weapon == 4){
					    hero.state = 2;
				    	hero.frame = 1;
					}
					break;
				case 53:
					hero.previousState = 10;
		            hero.fireCrouched();
				    break;
				default:
					break;
				}
				break;
				
			case 13:		// 下楼梯
				switch (keyCode){
				case KEY_RIGHT:
				case 54:
					// The hero can step off sideways only at the ladder's top y.
					if (hero.posY == levelMap.ladders[hero.ladderIndex][1]){
						hero.state = 6;
						hero.facing = 1;
					}
					break;
				case KEY_LEFT:
				case 52:
					if (hero.posY == levelMap.ladders[hero.ladderIndex][1]){
						hero.state = 6;
						hero.facing = 0;
					}
					break;
				case KEY_DOWN:
				case 56:
					keyHeld = true;
                    hero.climbLadder();
			        break;
				case KEY_UP:
				case 50:
					// Up reverses a descent only strictly inside the ladder; the new facing
					// follows the slant flag, as when climbing starts.
					if (levelMap.ladders[hero.ladderIndex][2] == 1){
						if ((hero.posY > levelMap.ladders[hero.ladderIndex][1]) && (hero.posY < levelMap.ladders[hero.ladderIndex][1] + 72)){
							hero.state = 14;
							hero.facing = 1;
						}
					}else{
						if ((hero.posY > levelMap.ladders[hero.ladderIndex][1]) && (hero.posY < levelMap.ladders[hero.ladderIndex][1] + 72)){
							hero.state = 14;
							hero.facing = 0;
						}
					}
					break;
				case 53:
					hero.previousState = 13;
		            hero.fire();
		        break;
				default:
					break;
				}
				break;
			case 14:	// 上楼梯
				switch (keyCode){
				case KEY_RIGHT:
				case 54:
					// The hero can step off sideways only at the bottom y, 72 pixels below the
					// top.
					if (hero.posY == levelMap.ladders[hero.ladderIndex][1] + 72){
						hero.state = 6;
						hero.facing = 1;
					}
					break;
				case KEY_LEFT:
				case 52:
					if (hero.posY == levelMap.ladders[hero.ladderIndex][1] + 72){
						hero.state = 6;
						hero.facing = 0;
					}
					break;
				case KEY_DOWN:
				case 56:
					// Reverses a climb into a descent only strictly between the two ends, with the
					// facing set from the slant flag.
					if (levelMap.ladders[hero.ladderIndex][2] == 1){
						if ((hero.posY > levelMap.ladders[hero.ladderIndex][1]) && (hero.posY < levelMap.ladders[hero.ladderIndex][1] + 72)){
							hero.state = 13;
							hero.facing = 0;
						}
					}else{
						if ((hero.posY > levelMap.ladders[hero.ladderIndex][1]) && (hero.posY < levelMap.ladders[hero.ladderIndex][1] + 72)){
							hero.state = 13;
							hero.facing = 1;
						}
					}
			        break;
				case KEY_UP:
				case 50:
					keyHeld = true;
                    hero.climbLadder();
			        break;
				case 53:
					hero.previousState = 14;
		            hero.fire();
		            break;
				default:
					break;
			    }
				break;
			case 15:	// 在门内
				switch (keyCode)
				{
				case KEY_DOWN:
				case 56:
					// State 12 plays the leaving frames, and run() then returns the hero to
					// standing.
					hero.state = 12;
					hero.weapon = hero.prevWeapon;
					hero.frame = 1;
					// A file door (doorType 0) counts its file once; the 1 written to entry 2
					// stops a second pickup on a later visit.
					if ((hero.doorType == 0) && 
							(levelMap.doors[hero.doorIndex][2] == 0))	//文件
					{
						levelMap.doors[hero.doorIndex][2] = 1;
						hero.fileCount += 1;
					}
					break;
				case 53:
					// In an unopened item door the item is picked from the weapon value that run()
					// is cycling. An opened item door ignores the key, and in a file door the key
					// collects the file once, as leaving does.
					if (hero.doorType == 1){
						if (levelMap.sideDoors[hero.doorIndex][2] == 0){
							levelMap.sideDoors[hero.doorIndex][2] = 1;
							hero.previousState = 15;
							// State 18 holds the hero for 7 game ticks, counted from
							// transitionTicks 0, before run() restores previousState 15, the
							// inside-door state.
							hero.state = 18;
							// The item follows the current weapon; the score bonuses are 60, 70,
							// 100, 80 and 50. Modes 0 and 1 restore the mode held on entry. For 2,
							// 3 and 4 the kept mode never drops: 2 outranks 3, and 3 outranks 4.
							switch (hero.weapon){
							case 0:
								hero.itemIndex = 0;
								// Health is capped at 5: a value of 4 becomes 5, and 5 stays 5.
								if (hero.health < 5)
									hero.health += 1;
								hero.score += 60;
								hero.weapon = hero.prevWeapon;
								break;
							case 1:
								hero.itemIndex = 1;
								// 240 ticks is 30 shown seconds at 8 ticks per second, the clock
								// item's bonus. The total is capped at MAX_TIME.
								timeLeft += 240;
								if (timeLeft > MAX_TIME)
									timeLeft = MAX_TIME;
								hero.score += 70;
								hero.weapon = hero.prevWeapon;
								break;
							case 2:
								hero.itemIndex = 2;
								// The ammo caps are checked before adding, so a count of 899 still
								// receives the full amount; for example 899 plus 90 gives 989.
								if (hero.ammo[2] < 900)
									hero.ammo[2] += 5;
								hero.score += 100;
								hero.weapon = 2;
								hero.prevWeapon = 2;
								break;
							case 3:
								hero.itemIndex = 3;
								if (hero.ammo[1] < 900)
									hero.ammo[1] += 90;
								hero.score += 80;
								if (hero.prevWeapon != 2){
								  hero.weapon = 3;
								  hero.prevWeapon = 3;
								}
								break;
							case 4:
								hero.itemIndex = 4;
								if (hero.ammo[0] < 900)
									hero.ammo[0] += 20;
								hero.score += 50;
								if ((hero.prevWeapon != 2) && (hero.prevWeapon != 3)){
								  hero.weapon = 4;
								  hero.prevWeapon = 4;
								}
								break;
							}
							
						}
					}else if (levelMap.doors[hero.doorIndex][2] == 0){
						levelMap.doors[hero.doorIndex][2] = 1;
						hero.fileCount += 1;
					}                                   
					break;
				default:
					break;
				}
			break;
			}
			break;
		case STATE_PAUSE_MENU:		//暂停菜单
			if (keyCode == KEY_UP){
				pauseMenuIndex--;
				if (pauseMenuIndex < 0){
					pauseMenuIndex = 4;
				}
				repaint();
			}else if (keyCode == KEY_DOWN){
				pauseMenuIndex++;
				if (pauseMenuIndex > 4){
					pauseMenuIndex = 0;
				}
				repaint();
			}else if (keyCode == KEY_SOFT_BACK){
				isPaused = false;
				state = STATE_PLAYING;
				pauseMenuIndex = 0;
				repaint();
			}else if ((keyCode == KEY_FIRE) || (keyCode == KEY_SOFT_OK)){
				// Marks that any settings or help screen opened from here must return to this
				// menu.
				gameStarted = true;
				switch (pauseMenuIndex){
				case 0:
					isPaused = false;
					state = STATE_PLAYING;
					break;
				case 1:
					state = STATE_SOUND_SETTING;
					break;
				case 2:
					state = STATE_HELP_MENU;
					break;
				case 3:
					// Leaving to the main menu clears the static enemy and shot lists and the
					// hero's bullets, and the play branch of run() stops; New Game then resets and
					// reloads everything.
					levelMap.releaseLevel();
					Enemy.enemies.removeAllElements();
					Enemy.shots.removeAllElements();
					hero.bullets.removeAllElements();
					isGameRunning = false;
					isPaused = false;
					mainMenuIndex = 0;
					state = STATE_MAIN_MENU;
					break;
				case 4:
					midlet.destroyApp(false);
					midlet.notifyDestroyed();
					break;
				}
				repaint();
			}
			break;
		  case STATE_GAME_OVER:		// 游戏结束
			  // The state becomes the main menu before the form is shown, so both form commands
			  // land there. Only a score strictly above the lowest rank qualifies, so a tie with
			  // the fifth entry is not recorded.
			  state = STATE_MAIN_MENU;
		      Enemy.enemies.removeAllElements();
		      Enemy.shots.removeAllElements();
		      hero.bullets.removeAllElements();
		      if (hero.score > rankScores[rankScores.length - 1]){
		    	  showNameInput();
				  midlet.display.setCurrent(nameForm);
		      }else{
			     repaint();
		      }
		      break;
		  case STATE_GAME_COMPLETE:		// 完成游戏
			  state = STATE_MAIN_MENU;
		      Enemy.enemies.removeAllElements();
		      Enemy.shots.removeAllElements();
		      hero.bullets.removeAllElements();
		      if (hero.score > rankScores[rankScores.length - 1]){
		    	  showNameInput();
				  midlet.display.setCurrent(nameForm);
		      }else{
			     repaint();
		      }
		      break;
		  case STATE_RANKING:
			  if ((keyCode == KEY_FIRE) || (keyCode == KEY_SOFT_OK) ||(keyCode == KEY_SOFT_BACK)){
			      state = STATE_MAIN_MENU;
			      repaint();
			  }

			  break;
		  case STATE_HELP_PAGE_1:	//帮助信息
		  case STATE_HELP_PAGE_2:
		  case STATE_HELP_PAGE_3:
		  case STATE_HELP_PAGE_4:
		      // Scrolling is limited to the page length minus 7. The first page has 11 rows, so
		      // helpScroll stops at 4 and shows rows 4 to 10.
		      if ((keyCode == KEY_SOFT_OK) || (keyCode == KEY_SOFT_BACK)){
		    	 helpScroll = 0;
			     state = STATE_HELP_MENU;
			     repaint();
		      }else if (keyCode == KEY_UP){
				      if (helpScroll > 0){
					     helpScroll -= 1;
					     repaint();
				      }
			  }else if (keyCode == KEY_DOWN){
				      if (helpScroll < helpTexts[(state - STATE_HELP_PAGE_1)].length
						      - HELP_LINES_PER_PAGE){
					     helpScroll += 1;
					     repaint();
				      }
			  }
			  break;
		  case STATE_CREDITS: 
			  if ((keyCode == KEY_SOFT_OK) || (keyCode == KEY_SOFT_BACK)){
			      state = STATE_HELP_MENU;
			      repaint();
			  }
			  break;
		}
	}

	
	
		//按键松开
		public void keyReleased(int keyCode){
		// Any key release clears keyHeld, ending continuous walking, riding and climbing even if
		// another key is still down.
		keyHeld = false;
	}
	
	// 游戏进程，加载体，线程......
		public void run() {
		while (true) {
			if ((!isGameRunning)
					&& ((state == STATE_LOGO) || (state == STATE_ON_SCREEN)
							|| (state == STATE_SPLASH) || (state == STATE_LOADING)))
			{
				if (loadTicks == 0)
				{
					repaint();
					// The hero and the level map are created only on the first loading pass, under
					// the same lock that new-game and level-change code take.
					if (state == STATE_LOADING)
						synchronized (this) {
							Enemy.game = this;
							hero = new Player(this);
							levelMap = new LevelScene(this);
						}
					loadTicks += 1;
				} else {
					if (loadTicks < 12) {
						if (state == STATE_LOADING)
							repaint();
						loadTicks += 1;
					} else {
						loadTicks = 0;
						switch (state) {
						case STATE_LOGO:
							logoImage = null;
							state = STATE_SPLASH;
							System.gc();
							break;
						case STATE_ON_SCREEN:
							onImage = null;
							state = STATE_LOADING;
							System.gc();
							break;
						case STATE_SPLASH:
							splashImage = null;
							state = STATE_ON_SCREEN;
							System.gc();
							break;
						case STATE_LOADING:
							state = STATE_MAIN_MENU;
							repaint();
							System.gc();
						}
					}
				}
				try {
					Thread.sleep(100L);
				} catch (InterruptedException ex) {
				}
			}
			if ((!isGameRunning) && (state == STATE_WAIT)){
				try {
					Thread.sleep(100L);
				} catch (InterruptedException ex) {
				}
			}
			// Play step order: hero bullets are spawned, tested for hits and moved; timed blocks,
			// enemy shots and enemies update; then serviceRepaints blocks until the frame is
			// drawn, before boss, timer and hero-state logic run.
			if (isGameRunning) {
				if (!isPaused)
				{
					hero.spawnBullets();
					hero.checkBulletHits();
					hero.updateBullets();
					levelMap.updateTimedBlocks();
					Enemy.checkShotHits();
					Enemy.updateEnemies();
					repaint();
					serviceRepaints();
					if (Enemy.bossActive)		
					{
						hero.applyBulletDamage();
						Enemy.updateBossAttack();
						// Once the boss attack value reaches 9, bossFrame steps up to 3 on
						// successive ticks, then goes back to 1 and the boss is marked defeated.
						if ((Enemy.bossAttack == 9) && (!Enemy.bossDefeated)){
							if (Enemy.bossFrame < 3){
								Enemy.bossFrame += 1;
							}else{
								Enemy.bossFrame = 1;
								Enemy.bossDefeated = true;
							}
						}
					}
					Enemy.updateShots();
					Enemy.triggerBoss();
					levelMap.movePillars();
					if (timeLeft > 0)
					{
						// The exit is checked before the timer drops. Example: 4320 becomes 4319,
						// shown as minutes 4319 / 480 = 8 and seconds (4319 - 3840) / 8 = 59.
						if (hero.checkExitReached()){
							if (level < 5){
								isGameRunning = false;
								isPaused = false;
								playSound(4);
								state = STATE_LEVEL_CLEAR;
								repaint();
							}else{
								isGameRunning = false;
								isPaused = false;
								playSound(5);
								state = STATE_GAME_COMPLETE;
								repaint();
							}
						}
						timeLeft -= 1;
						minutes = (timeLeft / 480);
						seconds = ((timeLeft - minutes * 480) / 8);
					}else{
						// Running out of time refills the timer to MAX_TIME and starts the revive
						// wait (state 8) while more than one life remains. On the last life the
						// level is released and the game ends at once.
						if (hero.lives > 1){
							timeLeft = MAX_TIME;
							// A hero caught mid-jump is given standing as the state to return to,
							// so the revive does not resume a jump.
							if (hero.state == 7){
								hero.previousState = 6;
							}else{
							    hero.previousState = hero.state;
							}
							hero.state = 8;
						}else{
							synchronized (this)
							{
								levelMap.releaseLevel();
								state = STATE_GAME_OVER;
								isPaused = false;
								isGameRunning = false;
								System.gc();
							}
							repaint();
						}
					}
					// States 0, 1, 4, 5, 16 and 17 come in pairs that play two frames, then a
					// sound (pistol, machine gun or rocket); the first of each pair returns to
					// crouching and the second to previousState.
					switch (hero.state){
					case 0:
						if (hero.frame < 2){
							hero.frame += 1;
						}else{
							playSound(1);
							hero.state = 10;
						}
						break;
					case 1:
						if (hero.frame < 2){
							hero.frame += 1;
						}else{
							playSound(1);
							hero.state = hero.previousState;
						}
						break;
					case 2:		// 下蹲打斗
						if (hero.frame < 3){
							hero.frame += 1;
						}else{
							// The hit is applied on the last frame of the fight animation, and the
							// boss check runs only while the boss is active.
							hero.fight();
							if (Enemy.bossActive){
								hero.fightBoss();
							}
							hero.state = 10;
						}
						break;
					case 3:		// 站立打斗
						if (hero.frame < 3){
							hero.frame += 1;
						}else{
							hero.fight();
							if (Enemy.bossActive){
								hero.fightBoss();
							}
							hero.state = 6;
							hero.frame = 1;
						}
						break;
					case 4:
						if (hero.frame < 2){
							hero.frame += 1;
						}else{
							playSound(2);
							hero.state = 10;
						}
						break;
					case 5:
						if (hero.frame < 2){
							hero.frame += 1;
						}else{
							playSound(2);
							hero.state = hero.previousState;
						}
						break;
					case 6:
						if (keyHeld)
						{
							if (hero.facing == 0){
								hero.canMove = true;
								hero.facing = 0;
								hero.frame = (hero.frame++ < 4 ? hero.frame++ : 1);
								hero.moveHorizontally();
							}else{
								hero.canMove = true;
								hero.facing = 1;
								hero.frame = (hero.frame++ < 4 ? hero.frame++ : 1);
								hero.moveHorizontally();
							}
						}
						break;
					// A jump lasts four frames, moving horizontally on each, and then lands
					// standing on frame 1.
					case 7:		// 跳
						if (hero.facing == 0){
							if (hero.frame < 4){
								hero.frame += 1;
								hero.moveHorizontally();
							}else{
								hero.frame = 1;
								hero.state = 6;
							}
						}else{
							if (hero.frame < 4){
								hero.frame += 1;
								hero.moveHorizontally();
							}else{
								hero.frame = 1;
								hero.state = 6;
							}
						}
						break;
					case 8:		// 死亡后等待复活
						// The hero waits countdown ticks, then revives with one life fewer and
						// full health. With 3 lives the hero revives twice and the game ends on
						// the next death. Ladder and pillar states resume; any other state returns
						// to standing.
						if (countdown > 0){
							countdown -= 1;
						}else if (hero.lives > 1){
							hero.lives -= 1;
							countdown = 20;
							hero.health = 5;
							if ((hero.previousState != 9) && (hero.previousState != 14) && (hero.previousState != 13)){
								hero.state = 6;
							}else{
								hero.state = hero.previousState;
							}
						}else{
							synchronized (this)
							{
								levelMap.releaseLevel();
								state = STATE_GAME_OVER;
								isPaused = false;
								isGameRunning = false;
								System.gc();
							}
							repaint();
						}
						break;
					case 9:
						if (keyHeld){
							hero.ridePlatform();
						}
						break;
					// States 11 and 12 are the two-frame door entry and exit; entry ends inside
					// the door, in state 15, and exit ends standing.
					case 11:
						if (hero.frame < 2){
							hero.frame += 1;
						}else{
							hero.state = 15;
						}
						break;
					case 12:
						if (hero.frame < 2){
						    hero.frame += 1;
						}else{
						    hero.state = 6;
						}
						break;
					case 13:
						if (keyHeld){
							hero.climbLadder();
						}
						break;
					case 14:
						if (keyHeld){
							hero.climbLadder();
						}
						break;
					case 15:	// 道具门内循环切换道具
						// While the hero is inside an item door that is not yet opened, weapon
						// cycles 0, 1, 2, 3, 4, 0 once per tick. The item received therefore
						// depends on the moment 5 is pressed.
						if ((hero.doorType == 1) && 
								(levelMap.sideDoors[hero.doorIndex][2] == 0))
						{
							if (hero.weapon < 4){
								hero.weapon += 1;
							}else{
								hero.weapon = 0;
							}
						}
						break;
					case 16:
						if (hero.frame < 2){
							hero.frame += 1;
						}else{
							hero.frame = 1;
							playSound(3);
							hero.state = 10;
						}
						break;
					case 17:
						if (hero.frame < 2){
							hero.frame += 1;
						}else{
							hero.frame = 1;
							playSound(3);
							hero.state = hero.previousState;
						}
						break;
					case 18:
						if (transitionTicks > 5){
							transitionTicks = 0;
							hero.state = hero.previousState;
						}else{
							transitionTicks += 1;
						}
						break;
					default:
						break;
					}
				}
				try {
					Thread.sleep(75L);
				} catch (InterruptedException ex) {
				}
			}
			if (!isGameRunning){
				switch (state)
				{
				// The game-over and completion screens only cycle transitionTicks here; a key
				// press leaves them.
				case STATE_GAME_OVER:
					if (transitionTicks > 5){
						transitionTicks = 0;
					}else{
						transitionTicks += 1;
					}
					break;
				case STATE_GAME_COMPLETE:
					if (transitionTicks > 5){
					    transitionTicks = 0;
					}else{
					    transitionTicks += 1;
				    }
					break;
				case STATE_LEVEL_CLEAR:
					synchronized (this){
						// After 7 passes of 100 ms the level is released, the hero is reset by
						// nextLevel, the next level is loaded and the reached level is saved.
						// nextLevel also sets isGameRunning, so the next pass runs play steps.
						if (transitionTicks > 5){
							transitionTicks = 0;
							levelMap.releaseLevel();	//结束关卡
							nextLevel();		//进入下一关
							levelMap.loadLevel(level);
						    records.level = level;
						    records.saveLevel();
						}else{
							transitionTicks += 1;
					    }
					}
					break;
				}
				try {
					Thread.sleep(100L);
				} catch (InterruptedException ex) {
				}
			}
		}
	}
	
	
	/**
	 * Starts a new game at level 1 with 5 health, 3 lives, weapon 4 with 20 rounds in ammo[0], and
	 * the hero at (64, 720). The camera starts at y 640 - (screenHeight - 128), which is 560 on a
	 * 208-pixel screen.
	 */
	private void resetGame(){
		level = 1;
		hero.score = 0;
		hero.health = 5;
		hero.lives = 3;
		hero.fileCount = 0;
		hero.state = 6;
		hero.previousState = 6;
		hero.frame = 1;
		hero.facing = 1;
		hero.lastFacing = 1;
		hero.posX = 64;
		hero.posY = 720;
		hero.platformIndex = -1;
		hero.weapon = 4;
		hero.doorIndex = -1;
		hero.ladderIndex = -1;
		hero.doorType = -1;
		hero.ammo[0] = 20;
		hero.ammo[1] = 0;
		hero.ammo[2] = 0;
		levelMap.cameraX = 0;
		levelMap.cameraY = (640 - (screenHeight - 128));
		levelMap.mapLoaded = true;
		levelMap.spawnInterval = 8;
		timeLeft = MAX_TIME;
		Enemy.bossHealth = 10;
		Enemy.bossActive = false;
		Enemy.bossAttack = 0;
		Enemy.enemies.removeAllElements();
		Enemy.shots.removeAllElements();
		hero.bullets.removeAllElements();
	}
	
	   /**
	    * Keeps score, lives, weapon and ammo from the cleared level, and resets health, files,
	    * position, camera and timer before raising level by 1.
	    */
	   private void nextLevel(){
		   
		hero.health = 5;
		hero.fileCount = 0;
		hero.state = 6;
		hero.previousState = 6;
		hero.frame = 1;
		hero.facing = 1;
		hero.lastFacing = 1;
		hero.posX = 64;
		hero.posY = 720;
		hero.platformIndex = -1;
		hero.doorIndex = -1;
		hero.ladderIndex = -1;
		hero.doorType = -1;
		levelMap.cameraX = 0;
		levelMap.cameraY = (640 - (screenHeight - 128));
		levelMap.mapLoaded = true;
		// spawnInterval drops by 1 per level: 8 on level 1, 4 on level 5.
		levelMap.spawnInterval -= 1;
		timeLeft = MAX_TIME;
		level += 1;
		Enemy.enemies.removeAllElements();
		Enemy.shots.removeAllElements();
		hero.bullets.removeAllElements();
		state = STATE_PLAYING;
		isPaused = false;
		isGameRunning = true;
	}
	
	//播放声音
    public void playSound(int soundID){
    	if (!soundOn)
			return;
			try
			{
				switch (soundID){
				case 1:
					new Sound(soundPistol, 1).play(1);
					break;
				case 2:
					new Sound(soundMachineGun, 1).play(1);
					break;
				case 3:
					new Sound(soundRocket, 1).play(1);
					break;
				case 4:
					new Sound(soundLevelPass, 1).play(1);
					break;
				case 5:
					new Sound(soundVictory, 1).play(1);
					break;
				default:
				    break;
				}
			}catch (Exception ex){}
		}
}
