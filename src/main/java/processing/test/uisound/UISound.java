/*
 * A touch drawing and animation sketch for Android, split at x = PAINTAREA_WIDTH: strokes painted
 * on the left go into the transparent buffer pg, and the right side shows live microphone samples
 * as a waveform Path. onAudioEvent stores each sample buffer in data, and every draw() call
 * reshapes the Path from it. The add button then clips pg into a CharacterImage that steers along
 * that Path while keeping apart from the others. The shared state (pg, items, data, currentPathID)
 * is read and replaced across the button, gesture and drawing handlers.
 */
package processing.test.uisound;

import android.view.MotionEvent;

import java.util.ArrayList;

import ketai.sensors.KetaiAudioInput;
import ketai.ui.KetaiGesture;

import processing.core.PApplet;
import processing.core.PGraphics;
import processing.core.PImage;
import processing.core.PVector;

public class UISound extends PApplet {
  KetaiAudioInput mic;
  short[] data;
  /**
   * Number of points the Path is built with; addPoint overwrites only the first data.length of
   * them each frame.
   */
  int dataLength = 1280;
  int imgCount=10;
  PImage[] imgs = new PImage[imgCount];
  /**
   * Draw scale for character images; it starts at 0.1, and onPinch clamps it into 0.5..2 from the
   * first pinch on.
   */
  float Size = 0.1f;
  /**
   * Starts at -1 and becomes 0 at the end of setup, so newCharacter's guard passes from then on;
   * taps on the right side raise it further.
   */
  int currentPathID = -1;
  KetaiGesture gesture;
  /**
   * Divider between the paint area and the path area; pg is this wide, and characters wrap back to
   * this x.
   */
  final int PAINTAREA_WIDTH = 600;

  ArrayList<CharacterImage> items = new ArrayList<CharacterImage>();

  // Pathのインスタンスの変数名を定義
  Path path;
  int currentCharacterImageID = -1;
  ImageButtons button;
  int imageW = 100;
  int imageH = 100;
  PGraphics pg;
  PImage image;

  // カラーピッカーと選択中の色
  ColorPicker cp;
  int currentColor;

  // 描かれた線の太さを管理
  float currentStrokeWeight = 1.0f;

  // 選択された背景画像を保持する変数
  PImage currentBG = null;

  public void setup() 
  {
    orientation(LANDSCAPE);
    gesture = new KetaiGesture(this);

    mic = new KetaiAudioInput(this);
    fill(255, 0, 0);
    textSize(24 * displayDensity);

    mic.start();
    fill(255, 0, 0);
    textSize(48);
    requestPermission("android.permission.RECORD_AUDIO", "initAudio");
    frameRate(60);

    // カラーピッカー
    cp = new ColorPicker(10, height-200, 200, 150, 0);

    // PImage型変数にロードした３種類分の画像を代入する
    PImage animateBtn = loadImage("let's animate.PNG");
    PImage eraseBtn = loadImage("erasecharacter.PNG");
    PImage removeBtn = loadImage("-character.png");

    // スペシャルボタンのオブジェクトを生成
    button = new ImageButtons( imageW, imageH, animateBtn, eraseBtn, removeBtn );

    // 描画とキャラの貼り付けに使うバッファを生成、背景は透明色に設定
    pg = createGraphics(PAINTAREA_WIDTH, PAINTAREA_WIDTH);
    pg.beginDraw();
    // Alpha 0 leaves only painted strokes opaque, which is what clipping measures to crop a
    // character.
    pg.background(0xFF, 0xFF, 0xFF, 0);
    pg.endDraw();

    // Path インスタンスの生成
    currentPathID++;
    // Path's constructor reads height, so it is built here, after settings() has fixed the sketch
    // size.
    path = new Path();
  }

  /**
   * Callback named in the requestPermission string; on a grant it replaces mic with a newly
   * started input.
   */
  public void initAudio(boolean granted) {
    if (granted) {
      mic = new KetaiAudioInput(this);
      mic.start();
      println("Audio recording permission granted");
    } else {
      println("Audio recording permission denied");
    }
  }

  public void draw() 
  {
    // Order matters: buttons may add or remove characters or replace pg before anything is drawn,
    // and pg is drawn after the characters, so strokes cover them.
    background(250);

    button.update();
    button.display();
    path.addPoint();

    // 色を選択
    cp.render();

    // 背景画像がセットされていれば描画する
    if (currentBG != null) {
      image(currentBG, PAINTAREA_WIDTH, 10, 700, 780);
    }


    // キャラクターを動かす
    for (CharacterImage i : items) {
      i.applyBehaviors(items, path);
      i.run(PAINTAREA_WIDTH);
    }

    // 描かれた絵を背景として表示する
    imageMode(CORNER);
    image(pg, 0, 0);

    // 線を描く
    strokeWeight(1); // 線の太さを事前に設定
    line(PAINTAREA_WIDTH, 0, PAINTAREA_WIDTH, height);
    path.display();
  }

  public void onAudioEvent(short[] _data) {
    // Only the reference is kept; addPoint reads it on the next frame.
    data = _data;
  }

  class Path {

    // A Path is an array of points (PVector objects)
    float radius;
    ArrayList<PVector> points;


    /**
     * All points start stacked at (PAINTAREA_WIDTH, height/2) until the first audio buffer
     * arrives.
     */
    Path() {
      radius = 20;
      points = new ArrayList<PVector>();
      for (int i = 0; i< dataLength; i++) {
        points.add(new PVector(PAINTAREA_WIDTH, height/2));
      }
    }

    /**
     * Sample i goes to x = 600 + 20*i, and its value is mapped so -32768 lands at the bottom and
     * 32767 at the top. Sample 0 gives y ≈ 400 at height 800; values above about 24575 give y <
     * 100 and are snapped to 0. At width 1200 only the first 30 points are on screen.
     */
    public void addPoint() {
      if (data != null) {
        for ( int i = 0; i < data.length; i++ )
        {
          float x =  i*20+PAINTAREA_WIDTH;
          float y = map(data[i], -32768, 32767, height, 0);
          PVector p = points.get(i);
          if (y<100) {
            y = 0;
          }
          p.set(x, y);
        }
      }
    }

    // Draw the path
    public void display() {
      strokeJoin(ROUND);
      stroke(0);
      strokeWeight(1);
      noFill();
      beginShape();
      for (PVector v : points) {
        vertex(v.x, v.y);
      }
      endShape();
    }
  }
  class CharacterImage {

    // その他のプロパティの宣言
    PImage img;
    int pathID;
    float r, maxspeed, maxforce, s = 1.0f;

    // **********  3つのベクトルを変数として宣言 ****************
    PVector location;
    PVector velocity;
    PVector acceleration;

    /**
     * Velocity starts as (maxspeed, 0), so a new character first moves right; location is copied,
     * so later moves do not change the caller's vector.
     */
    public CharacterImage(PImage _img, PVector l, float ms, float mf, int _pathID) {

      // 空白を切り取る
      img = clipping(_img);
      img = clipping(img);
      pathID = _pathID;
      location = l.get(); // 受け取った引数の値を使ってlocationを初期化

      // その他の初期化
      r = 5;
      maxspeed = ms;
      maxforce = mf;

      // 加速度ベクトルを初期化
      acceleration = new PVector(0, 0);
      velocity = new PVector(maxspeed, 0);// 初期の速度
      println(img.width);
      println(img.height);
    }

    public PImage clipping(PImage _img) {
      // Tracks the bounding box of pixels with nonzero alpha. The result is right-left+1 wide, so
      // opaque columns 10 through 50 yield a 41-pixel-wide image.
      int left=Integer.MAX_VALUE, top=Integer.MAX_VALUE, right=0, bottom=0;
      // pixels[] must be loaded before it can be read.
      _img.loadPixels();
      for (int y=0; y<_img.height; y++) {
        for (int x=0; x<_img.width; x++) {
          float a=alpha(_img.pixels[y*_img.width+x]);
          if (a>0) {
            if (x<left) {
              left=x; // 透明な部分をカットして切り出す場所の左座標
            }
            if (x>right) {
              right=x; // 透明な部分をカットして切り出す場所の右座標
            }
            if (y<top) {
              top=y; // 透明な部分をカットして切り出す場所の上座標
            }
            if (y>bottom) {
              bottom=y; // 透明な部分をカットして切り出す場所の下座標
            }
          }
        }
      }

      // Nothing painted leaves the bounds crossed: cut an empty image.
      if (right < left) return _img.get(0, 0, 0, 0);
    //透明な部分をカットして切り出す
      return _img.get(left, top, right-left+1, bottom-top+1);
    }

    // 関連するアルゴリズム
    public void applyBehaviors(ArrayList<CharacterImage> movers, Path _path) {// calculating steer force

      // Fewer than two points means there is no segment to follow.
      if (_path.points.size()<2) {
        return;
      }
      // Follow path force
      PVector f = follow(_path);
      // Separate from other boids
      PVector s = separate(movers);

      // Separation is weighted more than path following; both forces only add to acceleration
      // until update() clears it.
      f.mult(3);
      s.mult(5);

      // 力を加える
      applyForce(f);
      applyForce(s);
    }
    public void applyForce(PVector force) {
      // We could add mass here if we want A = F / M
      acceleration.add(force);
      
    }

    public void run(int startX) {
      // The character is wrapped before it is drawn, so it is never shown outside the wrap bounds.
      update();
      borders(startX);
      display();
    }
    public void update() {
      // 速度を更新
      // 速度を制限
      // 位置を更新
      // 加速度をリセット
      velocity.add(acceleration);
      velocity.limit(maxspeed);
      location.add(velocity);
      // Clearing acceleration stops this frame's forces from carrying into the next frame.
      acceleration.mult(0);
    }

    /**
     * Steering is the desired velocity minus the current one. For example, at (0,0) with target
     * (3,4) and maxspeed 10, desired is (6,8); with velocity (10,0), steer is (-4,8), which is
     * then cut to length maxforce 0.5, about (-0.22,0.45).
     */
    public PVector seek(PVector target) {
      // 望ましい速度ベクトルを算出
      // 目標位置ベクトル - 自己位置ベクトル＝　x,y方向のベクトルになる
      PVector desired = PVector.sub(target, location);
      desired.normalize();
      desired.mult(maxspeed);// 速度を最大にする
      // 望ましい速度と現在の速さの差をとる
      PVector steer = PVector.sub(desired, velocity);
      steer.limit(maxforce);
      return steer;
    }

    public void display() {
      // 画像を進行方向に回転させて描画する
      float theta = velocity.heading() + PI / 7; // 向きの補正
      fill(175);
      stroke(0);

      pushMatrix();

      translate(location.x, location.y);// locationで位置を決める
      rotate(theta);
      beginShape();
      // CENTER mode stays set after this call; draw() sets CORNER again before it draws pg.
      imageMode(CENTER);
      image(img, 0, 0, img.width*Size, img.height*Size);
      endShape(CLOSE);

      popMatrix();
    }


    // 追従アルゴリズム
    public PVector follow(Path p) {

      // 予測位置を決める
      PVector predict = velocity.copy();//速度ベクトルをコピー
      predict.normalize();//方向だけ知りたい
      predict.mult(25);// 先を決める

      PVector predictLoc = PVector.add(location, predict);
      PVector target = null;//位置を指定

      // 最短距離の記録
      float worldRecord = Float.MAX_VALUE;
      float d;

      //パスの各区間について、区間の開始点、終了点、予測位置を取得
      int i = 0;
      while ( i < p.points.size()-1 ) {
        PVector a = p.points.get(i);
        PVector b = p.points.get((i+1));

        PVector normalPoint = getNormalPoint(predictLoc, a, b);

        // a-bの方向

        PVector dir = PVector.sub(b, a);

        // 法線の足が区間の外にある場合は区間の終点を使う
        if (normalPoint.x < min(a.x, b.x)  || normalPoint.x > max(a.x, b.x) ||
          normalPoint.y < min(a.y, b.y)  || normalPoint.y > max(a.y, b.y)) {
          normalPoint = b.get();
          // 次の区間の方向を進むべき道とする
          a = p.points.get((i+1)%p.points.size());
          b = p.points.get((i+2)%p.points.size());
          dir = PVector.sub(b, a);
        }

        // どれくらいの長さで道から離れたかを測る
        d = PVector.dist(normalPoint, predictLoc);

        // 最も近い点を目標にする
        if (d < worldRecord) {
          worldRecord = d;
          // ベクトル計算
          dir.normalize();
          // Aiming 5 px past the closest foot, along the segment, pulls the character forward
          // along the path rather than straight onto it.
          dir.mult(5); // 法線の足から少し先を目標にする
          target = normalPoint.get();
          target.add(dir);
        }

        i = i + 1;
      }

      //パスから離れている場合は目標点に追従
      if (worldRecord > p.radius) {
        return seek(target);
      } else return new PVector(0, 0);
    }

    /**
     * Projects p onto the line through a and b. For example, p(3,4) with a(0,0) and b(10,0) gives
     * ap·unit(ab) = 3, so the foot is (3,0). The result can lie beyond a or b.
     */
    public PVector getNormalPoint(PVector p, PVector a, PVector b) {
      //A->p
      PVector ap = PVector.sub(p, a);
      //A->B
      PVector ab = PVector.sub(b, a);
      ab.normalize();
      // AB上へのAPの射影を求める
      ab.mult(ap.dot(ab));
      // A + 射影ベクトルが法線の足になる
      PVector normalPoint = PVector.add(a, ab);

      return normalPoint;
    }



    public float angleBetween(PVector v1, PVector v2) {
      // ２つのベクトルのなす角を求める
      float angle = (float) Math.acos(v1.dot(v2)/(v1.mag()*v2.mag()));

      // もし、２つのベクトルの角度が90度から180度の場合、加速させる
      if (angle >= 90 && angle<=180) {
        velocity.add(acceleration);
      } else if (angle > 0 && angle < 90 ) {
        velocity.limit(maxspeed);
      }
      return angle;
    }

    // Separation
    // 近くにいる他のキャラクターから離れる力を求める
    public PVector separate (ArrayList<CharacterImage> movers) {
      // With r = 5, characters closer than 10 px push apart; d > 0 skips the character itself and
      // any exact overlap.
      float desiredseparation = r*2;
      PVector sum = new PVector(0, 0, 0);
      int count = 0;

      for (int i = 0; i < movers.size(); i++) {
        CharacterImage other = movers.get(i);

        float d = PVector.dist(location, other.location);

        //　もし、距離内に他のキャラクターがいる場合
        if ((d > 0) && (d < desiredseparation)) {
          PVector diff = PVector.sub(location, other.location);
          diff.normalize();
          // Dividing the unit vector by d makes nearer neighbours push harder: at d = 5 the push
          // has length 0.2.
          diff.div(d); //相手から離れる方向に力を及ぼす
          //距離が近いほど力は大きくなる
          sum.add(diff);
          count++;
        }
      }


      //平均
      if (count > 0) {
        sum.div(count);
      }

      //もしベクトルが0より大きいなら、現在の速度を引く。
      if (sum.mag() > 0) {

        sum.normalize();
        sum.mult(maxspeed);//最大の速さにまで補正する
        PVector force = PVector.sub(sum, velocity);
        force.limit(maxforce);
        return force;
      }
      return new PVector(0, 0);
    }
    public void borders(int startX) {
      // Horizontal wrap runs between startX - r and width + r, so a character leaving past the
      // divider reappears at the right edge. Vertical wrap works the same way between -r and
      // height + r.
      float r2 = startX - r;
      
      if (location.x < r2) location.x = width+r;
      if (location.y < -r) location.y = height+r;
      if (location.x > width+r) location.x = r2;
      if (location.y > height+r) location.y = -r;
    }
  }

  class Button {
    int x, y, w, h;
    boolean addOver = false;
    boolean eraseOver = false;
    boolean removeOver = false;
    boolean addPressed = false;
    boolean erasePressed = false;
    boolean removePressed = false;
    boolean trashPressed = false;
    boolean held = false;

    /**
     * held records the previous frame's mousePressed, so firstFrame is true only on the frame a
     * press begins.
     */
    public void pressed() {
      // "add" and "remove" act once a press, on its first frame; "erase" stays true while it lasts.
      boolean firstFrame = mousePressed && !held;
      held = mousePressed;
      if (addOver && firstFrame) {
        addPressed = true;
      } else addPressed = false;

      if (eraseOver && mousePressed) {
        erasePressed = true;
      } else erasePressed = false;

      if (removeOver && firstFrame) {
        removePressed = true;
      } else removePressed = false;
    }  


    /**
     * The hit test includes the rectangle's edges; the img argument is not read.
     */
    public boolean overAdd( PImage img, int x, int y, int w, int h ) {
      if ( mouseX >= x && mouseX <= x+w && 
        mouseY >= y && mouseY <= y+h ) {
        return true;
      } else {
        return false;
      }
    }
    public boolean overErase( PImage img, int x, int y, int w, int h ) {
      if ( mouseX >= x && mouseX <= x+w && 
        mouseY >= y && mouseY <= y+h ) {
        return true;
      } else {
        return false;
      }
    }
    public boolean overRemove( PImage img, int x, int y, int w, int h ) {
      if ( mouseX >= x && mouseX <= x+w && 
        mouseY >= y && mouseY <= y+h ) {
        return true;
      } else {
        return false;
      }
    }
  }

  class ImageButtons extends Button {
    PImage erase, add, remove;


    /**
     * Only the size and images are set; the screen positions are fixed in over() and display().
     */
    ImageButtons( int iw, int ih, PImage a, PImage e, PImage r ) {
      this.w = iw;
      this.h = ih;
      this.add = a;
      this.erase = e;
      this.remove = r;
    }

    public void update() 
    {
      // over() must run before pressed() so the press flags use this frame's hover state.
      over();
      pressed();

      if (addPressed) {
        // New characters start on the divider at the touch height.
        newCharacter(PAINTAREA_WIDTH, mouseY);
      }
      if (erasePressed) {
        // While erase is held, pg is rebuilt blank every frame. At height 800 it is 600x600, the
        // same size as the buffer made in setup.
        pg = createGraphics( PAINTAREA_WIDTH, height-200 );
        pg.beginDraw();
        pg.background(0xFF, 0xFF, 0xFF, 0);
        pg.endDraw();
      }
      if ( removePressed && !items.isEmpty() ) {
        items.remove( items.size()-1 );// 最後に追加したキャラクターを削除
      }
    }
    public void over() 
    {
      // Buttons sit at y = height-100, with erase at x 450, add at 650 and remove at 800. Erase
      // lies under the paint area, and the drawing handlers skip it by requiring mouseY <
      // height-100.
      if ( overAdd(add, 650, height-100, imageW, imageH) ) {
        addOver = true;
      } else {
        addOver = false;
      }
      if ( overErase(erase, 450, height-100, imageW, imageH) ) {
        eraseOver = true;
      } else {
        eraseOver = false;
      }
      if ( overRemove(remove, 800, height-100, imageW, imageH) ) {
        removeOver = true;
      } else {
        removeOver = false;
      }
    }
    public void display() 
    {
      image( add, 650, height-100, imageW, imageH );
      image( erase, 450, height-100, imageW, imageH );
      image( remove, 800, height-100, imageW, imageH );
    }
  }

  public class ColorPicker {
    int x, y; // カラーピッカーの位置
    int w, h; // カラーピッカーの幅と高さ
    PImage cpImage; // カラーピッカーを描画するイメージ

    int c; //現在選択している色

    public ColorPicker(int x_, int y_, int w_, int h_, int c_) {
      x = x_;
      y = y_;
      w = w_;
      h = h_;
      c = c_;

      // カラーピッカーイメージの生成と描画
      cpImage = new PImage(w, h);
      init();
    }

    /**
     * Layout of cpImage from left to right: a hue strip w-60 wide (white to hue in the top half,
     * hue to black in the bottom half), then a 30-px white/black block column, then a 30-px grey
     * ramp.
     */
    private void init() {
      // 虹色をカラーピッカーに描画
      int pw = w-60;
      for (int i=0; i<pw; i++) {
        float nColorPercent = i / (float)pw;
        float rad = (-360 * nColorPercent) * (PI / 180);
        // Each channel is a cosine shifted by a third of a turn. At i = 0 this gives R 255 and G =
        // B = 64, after the int cast truncates 64.5.
        int nR = (int)(cos(rad) * 127 + 128) << 16;
        int nG = (int)(cos(rad + 2 * PI / 3) * 127 + 128) << 8;
        int nB = (int)(Math.cos(rad + 4 * PI / 3) * 127 + 128);
        int nColor = nR | nG | nB;

        setGradient(i, 0, 1, h/2, 0xFFFFFF, nColor);
        setGradient(i, (h/2), 1, h/2, nColor, 0x000000);
      }
      // 白黒ブロックをカラーピッカーに描画
      drawRect(pw, 0, 30, h/2, 0xFFFFFF);
      drawRect(pw, h/2, 30, h/2, 0x000000);
      // グレースケールをカラーピッカーに描画
      for (int i=0; i<h; i++) {
        // Grey runs from 255 in row 0 down to 0 in row h-1.
        int g = 255 - (int)(i/(float)(h-1) * 255);
        drawRect(w-30, i, 30, 1, color(g, g, g));
      }
    }

    // 2色のグラデーションを描画するメソッド
    private void setGradient(int x, int y, float w, float h, int c1, int c2) {
      float deltaR = red(c2) - red(c1);
      float deltaG = green(c2) - green(c1);
      float deltaB = blue(c2) - blue(c1);

      // Rows step linearly from c1, and the loop stops before y+h, so the last row is one step
      // short of c2.
      for (int j = y; j<(y+h); j++) {
        int c = color(red(c1)+(deltaR/h)*(j-y), green(c1)+(deltaG/h)*(j-y), 
          blue(c1)+(deltaB/h)*(j-y));
        cpImage.set(x, j, c);
      }
    }

    // 単色で矩形を描画するメソッド
    private void drawRect(int rx, int ry, int rw, int rh, int rc) {
      for (int i=rx; i<rx+rw; i++) {
        for (int j=ry; j<ry+rh; j++) {
          cpImage.set(i, j, rc);
        }
      }
    }

    // カラーピッカーを描画するメソッド
    // 選択している色で四角を描画するメソッド
    public void render() {
      // カラーピッカーを配置
      image(cpImage, x, y);

      // マウスが押されたとき、選択された色を取得
      if (mousePressed && (mouseX >= x && mouseX < x + w) 
        && (mouseY >= y && mouseY < y + h)) {
        // The colour is read from the screen pixel, which is cpImage itself because it was drawn
        // just before.
        c = get(mouseX, mouseY);
      }

      // カラーピッカーの下に選択された色を配置
      fill(c);
      rect(x, y+h+10, 20, 20);
    }

    // 色を取得するメソッド
    public int getColor() {
      return c;
    }
  }

  /**
   * super runs first so mouseX and mouseY are current; the event then goes to KetaiGesture, which
   * supplies onPinch.
   */
  public boolean surfaceTouchEvent(MotionEvent me) 
  {
    //call to keep mouseX, mouseY, etc updated
    super.surfaceTouchEvent(me);

    //forward event to class for processing
    return gesture.surfaceTouchEvent(me);
  }


  public void settings() 
  {
    // The fixed 1200x800 size is what the hard-coded button positions and the 730 limit in
    // mousePressed assume.
    size(1200, 800, P2D);
    smooth();
  }

  /**
   * Each tap on the right side above y 730 raises currentPathID. A tap in the paint area takes the
   * picker colour, which later drags keep using.
   */
  public void mousePressed() 
  {
    // スペシャルボタンが押されたかどうか
    if (mouseX > PAINTAREA_WIDTH && mouseY < 730) {
      currentPathID++;
    } else if ( mouseX < PAINTAREA_WIDTH && mouseY < height-100 ) {
      // カラーピッカーの色を取得
      currentColor = cp.getColor();

      // キャンバスに線分を描く
      drawCharacter(mouseX, mouseY, pmouseX, pmouseY, currentColor);
    }
  }

  public void mouseDragged() 
  {
    // スペシャルボタンが押されたかどうか
    if (mouseX > PAINTAREA_WIDTH && mouseY < height-100) {
      // 右側の領域では何もしない
    } else if ( mouseX < PAINTAREA_WIDTH && mouseY < height-100 ) {
      // キャンバスに線分を描く
      drawCharacter(mouseX, mouseY, pmouseX, pmouseY, currentColor);
    }
  }

  public void onPinch( float x, float y, float d )
  {
    // d is added directly to the scale, and the result is clamped to 0.5..2.
    Size = constrain(Size + d, 0.5f, 2);
  }
  public void newCharacter( float x, float y) 
  {
    // currentPathID が -1。つまり線がなければキャラクターを生成しない
    if (currentPathID < 0) {
      return;
    }
    // Both bounds are 10, so every character gets maxspeed 10.
    float maxspeed = random(10.0f, 10.0f);
    println(pg.width);
    println(pg.height);
    // The character's image is cropped from the current pg, so it shows whatever has been painted
    // so far.
    CharacterImage i = new CharacterImage(pg, new PVector(x, y), maxspeed, 0.5f, currentPathID);
    items.add(i);
    println(currentPathID);
  }

  public void drawCharacter(int cx, int cy, int px, int py, int colour) {
    // 線分を描く場合
    //今の位置と1フレーム前の位置の差から線の太さを計算する
    float diffX = abs(cx - px);
    float diffY = abs(cy - py);     
    // Stroke strength is the Manhattan distance moved in one frame.
    float strength = diffX+diffY;
    println(strength);
    if (mouseX < PAINTAREA_WIDTH && mouseY < height-100) {
      if (mousePressed) {
      // The weight eases 17.8% toward strength each call: from 1, a 10-px move gives 1 + 0.178*9 ≈
      // 2.60.
      currentStrokeWeight = lerp(currentStrokeWeight, strength, 0.178f);
      }
      if (mousePressed) {
        pg.beginDraw();
        pg.strokeWeight(currentStrokeWeight); // 線の太さを変える
        pg.stroke(colour);
        pg.line(mouseX, mouseY, pmouseX, pmouseY);
        pg.endDraw();
      }
    }
  }
}
